/*
 * Handles an account-opening application: it validates the request and creates or updates the bank
 * version, bank login and bank account records, then, for most bank versions, submits the
 * application through the bank-specific IApply implementation. executeClientRequest drives the
 * whole flow and calls the other methods. The repository and service fields are filled in during
 * executeClientRequest, so getBankVersionName, addBankLogin, updBankLogin, insertAcnt and
 * updateAcnt depend on that method having run first. The response body is built from the stored
 * account and login, and the bank's voucher and authorization URL are added after the bank call.
 */
package kd.ebg.aqap.business.apply;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.apply.atomic.IApply;
import kd.ebg.aqap.business.apply.bank.BankApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankApplyResponse;
import kd.ebg.aqap.business.apply.utils.ApplyConvert;
import kd.ebg.aqap.common.entity.biz.apply.ApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.ApplyRequestBody;
import kd.ebg.aqap.common.entity.biz.apply.ApplyResponse;
import kd.ebg.aqap.common.entity.biz.apply.ApplyResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.framework.services.BankAcntOpService;
import kd.ebg.aqap.common.framework.services.RegisterService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.tenant.Tenants;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.aqap.business.payment.utils.CheckUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;
import org.springframework.beans.BeanUtils;

public class ApplyMethod implements EBServiceMethod<ApplyRequest, ApplyResponse> {

    /**
     * Resource project name passed to every ResManager.loadKDString call so that the messages are
     * looked up in this module's resources.
     */
    private static final String EBG_AQAP_BUSINESS = "ebg-aqap-business";

    /**
     * This field and the three below are fetched from the Spring context inside
     * executeClientRequest and stay null until then.
     */
    private BankAcntRepository bankAcntRepository;

    private BankVersionRepository bankVersionRepository;

    private BankLoginRepository bankLoginRepository;

    private RegisterService registerService;

    /**
     * Set from BankAcntOpService.getInstance() at the start of executeClientRequest; the currency
     * checks and insertAcnt use it.
     */
    private BankAcntOpService bankAcntService;

    /**
     * Fetched again from the Spring context on every addBankLogin or updBankLogin call.
     */
    private BankLoginConfigService bankLoginConfigService;

    /**
     * Turns the bank-side currency code in the body into the business-side code from
     * MappingCurrencyRepository; a response with no body is returned unchanged.
     */
    @Override
    public ApplyResponse mappingCurrency(ApplyResponse response) {
        if (response.getBody() != null) {
            String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(response.getBody().getCurrency());
            response.getBody().setCurrency(currency);
        }
        return response;
    }


    /**
     * Each Preconditions.checkArgument below throws IllegalArgumentException with the localized
     * message as soon as one rule fails, so later checks and all database writes are skipped.
     */
    @Override
    public ApplyResponse executeClientRequest(ApplyRequest request, EBContext context) {
        ApplyResponse response = new ApplyResponse();
        String bankVersionID = request.getBody().getBankVersionID();
        // Must be assigned before the currency check below, which asks it for the supported
        // currencies, and before insertAcnt, which saves through it.
        bankAcntService = BankAcntOpService.getInstance();
        String customID = request.getBody().getCustomID();
        String accNo = request.getBody().getAccNo();
        //账号校验
        Preconditions.checkArgument(!StringUtils.isEmpty(accNo), ResManager.loadKDString("账号不能为空。","ApplyMethod_19",EBG_AQAP_BUSINESS,new Object[0]));
        // 校验账号字符合法性
        Preconditions.checkArgument(CheckUtil.checkNumber(accNo), String.format(ResManager.loadKDString("账号[%s]包含非法字符,请重新录入银行账号","ApplyMethod_27",EBG_AQAP_BUSINESS,new Object[0]),accNo));
        //户名校验
        Preconditions.checkArgument(!StringUtils.isEmpty(request.getBody().getAccName()), String.format(ResManager.loadKDString("账号[%s]的户名不能为空。","ApplyMethod_28",EBG_AQAP_BUSINESS,new Object[0]),accNo));
        //版本号校验
        Preconditions.checkArgument(Objects.nonNull(bankVersionID), ResManager.loadKDString("银行版本号不能为空。","ApplyMethod_3",EBG_AQAP_BUSINESS,new Object[0]));
        //币别校验
        Preconditions.checkArgument(
                bankAcntService.getEbCurrencies().contains(request.getBody().getCurrency()),
                String.format(ResManager.loadKDString("币别[%s]不在银企支持的币别列表中。","ApplyMethod_30",EBG_AQAP_BUSINESS,new Object[0]),request.getBody().getCurrency()));
        Preconditions.checkArgument(!StringUtils.isEmpty(customID), ResManager.loadKDString("客户编号不能为空。","ApplyMethod_6",EBG_AQAP_BUSINESS,new Object[0]));
        Preconditions.checkArgument(!StringUtils.isEmpty(request.getBody().getFunKey()), ResManager.loadKDString("请选择需要开通的功能。","ApplyMethod_7",EBG_AQAP_BUSINESS,new Object[0]));
        Preconditions.checkArgument(!StringUtils.isEmpty(request.getBody().getUscCode()), ResManager.loadKDString("统一社会信用代码不能为空","ApplyMethod_8",EBG_AQAP_BUSINESS,new Object[0]));

        // Fetched only after the input checks pass; the helper methods called below read these
        // fields.
        registerService = SpringContextUtil.getBean(RegisterService.class);
        bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
        bankLoginRepository = SpringContextUtil.getBean(BankLoginRepository.class);
        bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);

        // The body's customID must belong to a registered tenant; otherwise a service exception
        // stops the flow before anything is written.
        Tenants tenant = registerService.getByCustomID(customID);
        if (tenant == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("当前租户未在银企云注册","ApplyMethod_9",EBG_AQAP_BUSINESS,new Object[0]));
        }
        // Throws if the version is unknown, and re-enables a disabled version as a side effect,
        // before the currency mapping is checked.
        String bankVersionName = getBankVersionName(bankVersionID);
        //检查银行版本是否配置了该币别的映射
        Preconditions.checkArgument(bankAcntService.currencySupportedByBankVersionID(request.getBody().getCurrency(), bankVersionID, customID),
                String.format(ResManager.loadKDString("银行版本[%1$s]未配置该币别[%2$s]的映射关系，请先到银企云管理平台配置。","ApplyMethod_32",EBG_AQAP_BUSINESS,new Object[0]),bankVersionID, request.getBody().getCurrency()));
        // When several logins match, only the first is used.
        List<BankLogin> bankLogins = bankLoginRepository.findByBankVersionIdAndCustomId(bankVersionID, customID);

        BankLogin bankLogin;
        // With no login for this version and customer, one is created from the bundle's config
        // defaults; otherwise the first login's config is rewritten with freshly built values.
        if (CollectionUtil.isEmpty(bankLogins)) {
            bankLogin = addBankLogin(bankVersionID, bankVersionName, customID, request.getBody().getEnterpriseCode());
        } else {
            bankLogin = bankLogins.get(0);
            updBankLogin(bankVersionID, bankLogin.getKey().getBankLoginId(), customID, request.getBody().getEnterpriseCode());
        }
        // The account is looked up with the header's custom ID, while the login above used the
        // body's customID.
        BankAcnt bankAcnt = bankAcntRepository.findByAccNoAndCustomID(accNo, request.getHeader().getCustomId());
        if (bankAcnt == null) {
            bankAcnt = insertAcnt(request.getBody(), bankLogin.getKey().getBankLoginId(), bankLogin.getBankName());
        } else {
            // An account found here must belong to the header's custom ID; if it does, only its
            // name is refreshed from the request.
            Preconditions.checkArgument(bankAcnt.getCustomID().equals(request.getHeader().getCustomId()), ResManager.loadKDString("此账号已经绑定其他租户号。","ApplyMethod_13",EBG_AQAP_BUSINESS,new Object[0]));
            updateAcnt(bankAcnt, request.getBody());
        }
        // The body is attached to the response before any bank call, so the early returns below
        // still report the account and login.
        ApplyResponseBody responseBody = new ApplyResponseBody();
        responseBody.setAccName(bankAcnt.getAccName());
        responseBody.setAccNo(bankAcnt.getAccNo());
        responseBody.setBankName(bankAcnt.getBankName());
        responseBody.setCurrency(bankAcnt.getCurrency());
        responseBody.setCustomID(customID);
        responseBody.setBankLoginID(bankLogin.getKey().getBankLoginId());
        response.setBody(responseBody);

        // 招行、农行，不需要走银企开通接口
        if ("CMB_OPA".equals(bankLogin.getBankVersionId()) || "ABC_OPA".equals(bankLogin.getBankVersionId())){
            return response;
        }

        // CIB_OPA and BOCOM_OPA copy the enterprise code into a login config entry and go on to
        // the bank call. SPDB_OPA stores the unified social credit code and returns without one.
        if("CIB_OPA".equals(bankLogin.getBankVersionId())){
            //兴业银行，将企业编码更新到BankLoginConfig的cust_no中
            updateBankLoginConfigValue("cust_no",request.getBody().getEnterpriseCode(),request.getHeader().getCustomId(),bankVersionID,bankLogin.getKey().getBankLoginId());

        }else if("SPDB_OPA".equals(bankLogin.getBankVersionId())){
            //浦发银行，将统一社会信用代码更新到BankLoginConfig的unfSocCrdtNo中
            updateBankLoginConfigValue("unfSocCrdtNo",request.getBody().getUscCode(),request.getHeader().getCustomId(),bankVersionID,bankLogin.getKey().getBankLoginId());
            return response;
        }else if("BOCOM_OPA".equals(bankLogin.getBankVersionId())){
            //交通银行，将企业编码更新到BankLoginConfig的cert_no中
            updateBankLoginConfigValue("cert_no",request.getBody().getEnterpriseCode(),request.getHeader().getCustomId(),bankVersionID,bankLogin.getKey().getBankLoginId());
        }
        //平安、广发、兴业重复申请时，此处先调用退签协议
        if(request.getBody().getRepeatApply()){
            // On a repeat application for PAB_OPA, GDB_OPA or CIB_OPA, a cancellation of type "D"
            // is sent first. Any exception from it is swallowed, so a failed cancellation never
            // blocks the "A" application below.
            if("PAB_OPA".equals(bankLogin.getBankVersionId()) ||
                    "GDB_OPA".equals(bankLogin.getBankVersionId()) ||
                    "CIB_OPA".equals(bankLogin.getBankVersionId())
            ){
                try{
                    apply(bankVersionID, bankLogin.getKey().getBankLoginId(), request, context, "D");
                }catch (Exception e){}
            }
        }

        // Type "A" submits the application; its voucher and authorization URL go onto
        // responseBody, which the response already holds.
        EBBankApplyResponse result = apply(bankVersionID, bankLogin.getKey().getBankLoginId(), request, context, "A");
        responseBody.setThirdVoucher(result.getThirdVoucher());
        responseBody.setAuthURL(result.getAuthURL());
        return response;
    }

    /**
     * Picks the IApply implementation for the bank version from BankBundleManager, stores the
     * version and login IDs on the context, then converts the request and tags it with applyType
     * ("A" or "D" in this class).
     */
    public EBBankApplyResponse apply(String bankVersionID, String bankLoginID, ApplyRequest request, EBContext context, String applyType) {
        IApply apply = BankBundleManager.getInstance().getImpl(bankVersionID,
                IApply.class,
                request);
        context.setBankVersionID(bankVersionID);
        context.setBankLoginID(bankLoginID);
        EBContext.initParameter();
        BankApplyRequest bankApplyRequest = ApplyConvert.convert(request);
        bankApplyRequest.setApplyType(applyType);
        //重新设置MDC
        MDC.put("bussiness_type", "bussiness_bank");
        try{
            return apply.apply(bankApplyRequest);
        }finally {
            //业务结束后重新设置MDC
            MDC.put("bussiness_type", "bussiness_process");
        }
    }

    /**
     * Returns false for this business.
     */
    public boolean needCheckAccNo() {
        return false;
    }

    /**
     * Business name reported for this service method: "apply".
     */
    public String bizName() {
        return "apply";
    }

    /**
     * 判断版本号是否存在。
     *
     * @param bankVersionID
     */
    public String getBankVersionName(String bankVersionID) {
        // A missing record, or one whose name is empty, counts as an unknown version and raises a
        // pre-check exception.
        DynamicObject dynamicObject = bankVersionRepository.loadDynamicObjectByBankVersionID(bankVersionID);
        if (dynamicObject == null || StringUtils.isEmpty(dynamicObject.getString("name"))) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("此银行版本号在银企云里不存在。","ApplyMethod_14",EBG_AQAP_BUSINESS,new Object[0]));
        }
        // Enable is stored as the string "0" or "1"; a disabled version is switched to "1" and
        // saved, so applying for a version also turns it on.
        if ("0".equals(dynamicObject.get("enable"))) {
            dynamicObject.set("enable", "1");
            SaveServiceHelper.save(dynamicObject.getDataEntityType(), new DynamicObject[]{dynamicObject});
        }
        return dynamicObject.getString("name");
    }

    /**
     * Builds and validates the config entries, saves them as a new login, then queries again
     * because that is how the generated key is obtained; the first match is returned.
     */
    public BankLogin addBankLogin(String bankVersionID, String bankVersionName, String customID, String enterpriseCode) {
        bankLoginConfigService = SpringContextUtil.getBean(BankLoginConfigService.class);
        // 1.检查并拼凑新的List<BankLoginConfig>
        List<BankLoginConfig> bankLoginConfigs = validAndGetConfigVal(bankVersionID, enterpriseCode);
        // 2.保存
        bankLoginConfigService.save(bankLoginConfigs, bankVersionID, bankVersionName, customID);
        // 3.获取新生成的key
        List<BankLogin> bankLogins = bankLoginRepository.findByBankVersionIdAndCustomId(bankVersionID, customID);
        return bankLogins.get(0);
    }

    /**
     * Overwrites the existing login's config with values rebuilt from the bundle defaults and the
     * given enterprise code.
     */
    public void updBankLogin(String bankVersionID, String bankLoginID, String customID, String enterpriseCode) {
        bankLoginConfigService = SpringContextUtil.getBean(BankLoginConfigService.class);
        List<BankLoginConfig> bankLoginConfigs = validAndGetConfigVal(bankVersionID, enterpriseCode);
        bankLoginConfigService.update(bankLoginConfigs, bankLoginID, customID);
    }

    /**
     * Builds the login config list from the bank bundle's config items. Items skipped by a return
     * are left out of the list, so they are not saved.
     */
    List<BankLoginConfig> validAndGetConfigVal(String bankVersionID, String enterpriseCode) {
        List<BankLoginConfig> bankLoginConfigs = BankBundleManager.getInstance().getBankLoginConfig(bankVersionID);
        List<BankLoginConfig> result = new ArrayList<>(1);
        bankLoginConfigs.stream().forEach(c -> {
            // For CMB_OPA the lgnnam entry takes the enterprise code directly and skips the
            // empty-value check below. The CMB_OPA checks ignore case, but the GDB_OPA checks do
            // not.
            if ("CMB_OPA".equalsIgnoreCase(bankVersionID) &&
                    "lgnnam".equalsIgnoreCase(c.getKey().getBankConfigId())) {
                BankLoginConfig bankLoginConfig = new BankLoginConfig();
                BeanUtils.copyProperties(c, bankLoginConfig);
                bankLoginConfig.setBankConfigValue(enterpriseCode);
                bankLoginConfig.getKey().setBankVersionId(bankVersionID);
                result.add(bankLoginConfig);
                return;
            } else if ("CMB_OPA".equalsIgnoreCase(bankVersionID) && ("aes_key".equalsIgnoreCase(c.getKey().getBankConfigId())
                    || "rsa_key".equalsIgnoreCase(c.getKey().getBankConfigId()))) {
                // 招行的aes_key和rsa_key不随配置传递
                return;

            }else if ("GDB_OPA".equals(bankVersionID) &&
                    ("private_key".equals(c.getKey().getBankConfigId()) || "public_key".equals(c.getKey().getBankConfigId()))) {
                //广发的private_key和public_key不随配置传递
                return;
            }
            // A key equal to "EnterpriseCode" in any case takes the enterprise code; any other key
            // keeps the bundle value, with empty becoming "". Example: key "enterprisecode",
            // enterprise code "" and nullable false gives "", so the exception below is thrown.
            String defaultValue = "EnterpriseCode".equalsIgnoreCase(c.getKey().getBankConfigId()) ? enterpriseCode
                    : (StringUtils.isEmpty(c.getBankConfigValue()) ? "" : c.getBankConfigValue());
            // Any item that does not allow null must end up non-empty; the message names the item
            // and its key.
            if(!c.getNullable().booleanValue() && StringUtils.isEmpty(defaultValue)){
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("前置机%s","ApplyMethod_24",EBG_AQAP_BUSINESS,new Object[0]),c.getBankConfigName()) + String.format(ResManager.loadKDString("字段[%s]不允许为空","ApplyMethod_25",EBG_AQAP_BUSINESS,new Object[0]),c.getKey().getBankConfigId()));
            }
            BankLoginConfig bankLoginConfig = new BankLoginConfig();
            BeanUtils.copyProperties(c, bankLoginConfig);
            bankLoginConfig.setBankConfigValue(defaultValue);
            bankLoginConfig.getKey().setBankVersionId(bankVersionID);
            result.add(bankLoginConfig);
        });
        return result;
    }

    /**
     * Reloads the stored account record by number and custom ID and changes only its name. The
     * in-memory account is updated too, so the response shows the new name.
     */
    void updateAcnt(BankAcnt bankAcnt, ApplyRequestBody applyRequestBody) {
        DynamicObject dynamicObject =
                bankAcntRepository.findDataByAccNoAndCustomId(bankAcnt.getAccNo(), bankAcnt.getCustomID());
        dynamicObject.set("name", applyRequestBody.getAccName());
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        bankAcnt.setAccName(applyRequestBody.getAccName());
    }

    /**
     * Copies matching properties from the request body into a new account, fills in the login,
     * version, bank name and short name, sets no receipt and an empty address, then saves it.
     */
    BankAcnt insertAcnt(ApplyRequestBody applyRequestBody, String bankLoginId, String bankName) {
        BankAcnt bankAcnt = new BankAcnt();
        BeanUtils.copyProperties(applyRequestBody, bankAcnt);
        bankAcnt.setBankLoginId(bankLoginId);
        bankAcnt.setBankVersionId(applyRequestBody.getBankVersionID());
        bankAcnt.setBankName(bankName);
        bankAcnt.setHasReceipt(false);
        bankAcnt.setBankShortName(BankBundleManager.getInstance().getBankShortName(applyRequestBody.getBankVersionID()));
        bankAcnt.setBankAddress("");
        bankAcntService.save(bankAcnt,false);

        // Only property items flagged as account-level get a row, keyed by the account number.
        List<PropertyConfigItem> propertyConfigs = BankBundleManager.getInstance().getBankVersionInfo(applyRequestBody.getBankVersionID()).getPropertyConfig().getAllPropertyConfigItems();
        List<PropertyConfigItem> configItemInfos = propertyConfigs.stream().filter(configItemInfo -> configItemInfo.isAccNo()).collect(Collectors.toList());
        if(CollectionUtil.isNotEmpty(configItemInfos)){
            DynamicObject[] dynamicObjects = new DynamicObject[configItemInfos.size()];
            int i=0;
            for(PropertyConfigItem c : configItemInfos){
                // The item's current value is used only when it has default values; otherwise the
                // value is "". A mandatory item with an empty value throws, after the account
                // above has already been saved.
                String defaultValue = CollectionUtil.isEmpty(c.getDefaultValues()) ? "" : c.getCurrentValue();
                if(c.isMustInput() && StringUtils.isEmpty(defaultValue)){
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账号%s","ApplyMethod_26",EBG_AQAP_BUSINESS,new Object[0]),c.getName()) + String.format(ResManager.loadKDString("字段[%s]不允许为空","ApplyMethod_25",EBG_AQAP_BUSINESS,new Object[0]),c.getKey()));
                }
                dynamicObjects[i++] = buildAcntAttrDataEntity(c.getKey(),defaultValue,applyRequestBody.getAccNo());
            }
            insertAcntAttr(dynamicObjects);
        }
        return bankAcnt;
    }

    /**
     * Saves the attribute rows in one call; a null or empty array writes nothing.
     */
    void insertAcntAttr(DynamicObject[] dynamicObjects) {
        if (dynamicObjects != null && dynamicObjects.length > 0)
            SaveServiceHelper.save(dynamicObjects);
    }

    /**
     * Builds one aqap_object_properties row that ties an attribute key and value to an account
     * number, with the owner type "BANK_BUSINESS".
     */
    DynamicObject buildAcntAttrDataEntity(String key, String val, String objectId) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_object_properties");
        dataEntity.set("attr_key", key);
        dataEntity.set("attr_value", val);
        dataEntity.set("object_id", objectId);
        dataEntity.set("object_name", "BANK_BUSINESS");
        return dataEntity;
    }

    /**
     * 更新银企配置信息
     * @param key
     * @param value
     * @param customId
     * @param bankVersionId
     * @param bankLoginId
     */
    private void updateBankLoginConfigValue(String key, String value,String customId,String bankVersionId,String bankLoginId){
        // The four filters are combined, so a row must match the custom ID, version, login number
        // and config key all at once; the login ID is matched against the "number" field.
        QFilter filter1  = new QFilter("custom_id","=",customId);
        QFilter filter2  = new QFilter("bank_version_id","=",bankVersionId);
        QFilter filter3  = new QFilter("number","=",bankLoginId);
        QFilter filter4  = new QFilter("bank_config_id","=",key);

        // Loads only id and bank_config_value, then writes the same value into every matching row.
        // When nothing matches, nothing is created or saved.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bank_login_config","id, bank_config_value", new QFilter[] { filter1,filter2,filter3,filter4});
        if(dynamicObjects.length>0){
            for (DynamicObject config:dynamicObjects) {
                config.set("bank_config_value",value);
            }
            SaveServiceHelper.save(dynamicObjects);
        }
    }
}
