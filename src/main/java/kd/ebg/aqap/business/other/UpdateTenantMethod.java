/*
 * Moves every record tied to one tenant number onto a new tenant number. executeClientRequest
 * first validates both numbers, with stricter rules unless the request is flagged cosmic. It then
 * opens one new transaction and rewrites custom_id on the tenant registration (non-cosmic only),
 * bank accounts, bank logins and their configs, detail sync records, detail info and certificates,
 * re-encrypting each certificate under the new number. After that transaction closes, non-cosmic
 * requests re-sign accounts of the "PAB_OPA" bank version through apply: a cancel under the old
 * number, then a sign under the new one. A failure inside the transaction rolls back every
 * rewrite, while re-signing failures are only logged.
 */
package kd.ebg.aqap.business.other;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.apply.atomic.IApply;
import kd.ebg.aqap.business.apply.bank.BankApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankApplyResponse;
import kd.ebg.aqap.business.apply.utils.ApplyConvert;
import kd.ebg.aqap.common.entity.biz.apply.ApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.ApplyRequestBody;
import kd.ebg.aqap.common.entity.biz.tenant.UpdateTenantRequest;
import kd.ebg.aqap.common.entity.biz.tenant.UpdateTenantResponse;
import kd.ebg.aqap.common.entity.biz.tenant.UpdateTenantResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.model.repository.DetailInfoRepository;
import kd.ebg.aqap.common.model.repository.DetailSyncRecordRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.tenant.Tenants;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.repository.tenant.TenantRespository;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 修改租户号：将租户相关数据（账号、银行登录、明细、证书等）的租户号由旧值更新为新值
 */
public class UpdateTenantMethod implements EBServiceMethod<UpdateTenantRequest, UpdateTenantResponse> {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(UpdateTenantMethod.class);
    private TenantRespository tenantRepository;
    private BankAcntRepository bankAcntRepository;
    private BankLoginRepository bankLoginRepository;
    private BankLoginConfigRepository bankLoginConfigRepository;
    private DetailSyncRecordRepository detailSyncRecordRepository;
    private DetailInfoRepository detailInfoRepository;
    private CertRepository certRepository;

    /**
     * Each repository bean is fetched from the Spring context when this object is built, so that
     * context must already be available at construction time.
     */
    public UpdateTenantMethod() {
        this.tenantRepository = SpringContextUtil.getBean(TenantRespository.class);
        this.bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);
        this.bankLoginRepository = SpringContextUtil.getBean(BankLoginRepository.class);
        this.bankLoginConfigRepository = SpringContextUtil.getBean(BankLoginConfigRepository.class);
        this.detailSyncRecordRepository = SpringContextUtil.getBean(DetailSyncRecordRepository.class);
        this.detailInfoRepository = SpringContextUtil.getBean(DetailInfoRepository.class);
        this.certRepository = SpringContextUtil.getBean(CertRepository.class);
    }


    /**
     * Validation runs before the transaction opens, so a bad number fails without touching any
     * data; the returned response always reports success, because every failure path throws
     * instead of returning.
     */
    @Override
    public UpdateTenantResponse executeClientRequest(UpdateTenantRequest request, EBContext context) {
        String oldCustomID = request.getBody().getOldCustomID();
        String newCustomID = request.getBody().getNewCustomID();
        logger.info("调用租户更改方法，由{}更新为{}", oldCustomID, newCustomID);

        // For non-cosmic requests checkCustomerID also returns the old tenant registration record,
        // which updateTenant rewrites; in cosmic mode no registration is loaded or changed, and
        // oldTenants stays null.
        boolean isCosmic = request.getBody().isCosmic();
        DynamicObject oldTenants = null;
        if (!isCosmic) {
            oldTenants = checkCustomerID(oldCustomID, newCustomID);
        } else {
            this.checkCustomerIdCosmic(oldCustomID, newCustomID);
        }
        // A new transaction is opened so that all the saves below commit or roll back together as
        // one unit.
        TXHandle h = TX.requiresNew();
        try {
            if (!isCosmic) {
                //非cosmic模式才修改Tenants
                updateTenant(oldTenants, newCustomID);
            }

            // These steps share no data; each loads its own rows by the old number, so a step that
            // finds nothing simply saves nothing.
            updateAccnos(oldCustomID, newCustomID);
            updateBankLogin(oldCustomID, newCustomID);
            updateBankLoginConfig(oldCustomID, newCustomID);
            updateDetailSyncRecord(oldCustomID, newCustomID);
            updateDetailInfo(oldCustomID, newCustomID);
            updateCert(oldCustomID, newCustomID);
        } catch (Exception ex) {
            // The transaction is marked for rollback before rethrowing, so a failure in any step,
            // such as a certificate that cannot be re-encrypted, undoes every earlier rewrite made
            // by this request.
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("修改失败，数据库保存报错：", "UpdateTenantMethod_0", "ebg-aqap-business", new Object[0]), ex);
        } finally {
            try {
                // The handle is closed on both the success and failure paths; an error while
                // closing is reported with the same save-failure message.
                h.close();
            } catch (Throwable e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("修改失败，数据库保存报错：", "UpdateTenantMethod_0", "ebg-aqap-business", new Object[0]), e);
            }
        }

        // This runs after the transaction is closed, so re-signing works on data that has already
        // been saved, and its errors cannot undo the tenant change.
        if (!isCosmic) {
            this.updatePab(oldCustomID, newCustomID);
        }

        return new UpdateTenantResponse(new UpdateTenantResponseBody(true,
                ResManager.loadKDString("修改成功", "UpdateTenantMethod_1", "ebg-aqap-business", new Object[0])));
    }

    /**
     * Accounts are looked up by the new number because updateAccnos has already moved them; a null
     * or empty result does nothing.
     */
    private void updatePab(String oldCustomID, String newCustomID) {
        List<BankAcnt> acnts = bankAcntRepository.findByCustomID(newCustomID);
        if (acnts != null && acnts.size() > 0) {
            for (BankAcnt bankAcnt : acnts) {
                // Only accounts with this bank version are re-signed; every other account is left
                // as it is on the bank side.
                if ("PAB_OPA".equals(bankAcnt.getBankVersionId())) {
                    reApply(bankAcnt, oldCustomID, newCustomID);

                }
            }
        }
    }

    /**
     * Cancels ("D") and then signs ("A") the account for the DETAIL and BALANCE functions, reusing
     * one request and the current EBContext. The context's customID is switched before each call
     * so that apply puts the right tenant into the header. Each step is caught separately, so a
     * failed cancel under the old number still lets the sign under the new number run.
     */
    private void reApply(BankAcnt acnt, String oldCustomID, String newCustomID) {
        EBContext context = EBContext.getContext();
        ApplyRequest request = new ApplyRequest();
        ApplyRequestBody body = new ApplyRequestBody();
        try {
            request.setBody(body);
            body.setAccNo(acnt.getAccNo());
            body.setAccName(acnt.getAccName());
            body.setFunKey("DETAIL,BALANCE");
            context.setCustomID(oldCustomID);
            apply(acnt.getBankVersionId(), acnt.getBankLoginId(), request, context, "D");
        } catch (Exception ex) {
            logger.info("平安账号{}在旧租户号{}解约失败{}", acnt.getAccNo(), oldCustomID, ex.getMessage());
        }

        try {
            // Once this runs, the current context keeps the new number as its customID.
            context.setCustomID(newCustomID);
            apply(acnt.getBankVersionId(), acnt.getBankLoginId(), request, context, "A");
        } catch (Exception ex) {
            logger.info("平安账号{}在新租户号{}签约失败{}", acnt.getAccNo(), newCustomID, ex.getMessage());
        }

    }


    private void updateCert(String oldCustomID, String newCustomID) {
        // Each certificate is decrypted using the old tenant number, so changing custom_id alone
        // would not let it be decrypted with the new number.
        DynamicObject[] dynamicObjects = certRepository.loadByCustomID(oldCustomID);

        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                dynamicObject.set("custom_id", newCustomID);
                logger.info("租户号{}的证书需根据新租户号重新加密", oldCustomID);
                try {
                    String oldCert = dynamicObject.getString("bank_config_value_tag");
                    // The stored string is parsed into file bytes and a cipher version; the bytes
                    // are decrypted with the old number and that version, then encrypted again
                    // with the new number.
                    CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(oldCert);

                    byte[] file = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), oldCustomID, cipherInfo.getCipherVersion(), "");
                    logger.info("租户号{}的证书解密成功", oldCustomID);
                    String newCert = DesUtil.encryptProxyCert(file, newCustomID);
                    logger.info("租户号{}的证书重新加密成功", oldCustomID);
                    dynamicObject.set("bank_config_value_tag", newCert);
                } catch (Exception ex) {
                    // Throwing here stops the loop before the save, and the catch in
                    // executeClientRequest then rolls back the whole transaction.
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("证书重新加密失败：", "UpdateTenantMethod_2", "ebg-aqap-business", new Object[0]), ex);
                }
            }

            // All certificates are saved in one call, and only after every one of them has been
            // re-encrypted.
            SaveServiceHelper.save(dynamicObjects);
        }


    }

    /**
     * This and the loaders below fetch rows by the old number and pass them to save, which changes
     * only custom_id.
     */
    private void updateDetailSyncRecord(String oldCustomID, String newCustomID) {
        DynamicObject[] dynamicObjects = detailSyncRecordRepository.loadByCustomID(oldCustomID);
        save(dynamicObjects, newCustomID);
    }

    private void updateDetailInfo(String oldCustomID, String newCustomID) {
        DynamicObject[] dynamicObjects = detailInfoRepository.loadByCustomID(oldCustomID);
        save(dynamicObjects, newCustomID);
    }

    private void updateBankLoginConfig(String oldCustomID, String newCustomID) {
        DynamicObject[] dynamicObjects = bankLoginConfigRepository.loadByCustomID(oldCustomID);
        save(dynamicObjects, newCustomID);
    }

    private void updateBankLogin(String oldCustomID, String newCustomID) {
        DynamicObject[] dynamicObjects = bankLoginRepository.loadByCustomID(oldCustomID);
        save(dynamicObjects, newCustomID);
    }

    /**
     * Also stamps modifytime. oldTenant must be non-null, which checkCustomerID ensures on the
     * non-cosmic path, the only path that calls this.
     */
    private void updateTenant(DynamicObject oldTenant, String newCustomID) {
        oldTenant.set("modifytime", new Date());
        oldTenant.set("custom_id", newCustomID);
        SaveServiceHelper.save(new DynamicObject[]{oldTenant});
    }

    private void updateAccnos(String oldCustomID, String newCustomID) {
        DynamicObject[] dynamicObjects = bankAcntRepository.loadByCustomID(oldCustomID);
        save(dynamicObjects, newCustomID);
    }

    /**
     * A null or empty array skips saving; otherwise every row gets the new number and all rows are
     * saved in one batch.
     */
    private void save(DynamicObject[] dynamicObjects, String newCustomID) {
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                dynamicObject.set("custom_id", newCustomID);
            }
            SaveServiceHelper.save(dynamicObjects);
        }
    }

    /**
     * Checks only that both numbers are non-empty; in cosmic mode this is the whole validation.
     */
    private void checkCustomerIdCosmic(String oldCustomID, String newCustomID) {
        if (StringUtils.isEmpty(oldCustomID)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("原租户号不能为空", "UpdateTenantMethod_3", "ebg-aqap-business", new Object[0]));
        }
        if (StringUtils.isEmpty(newCustomID)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("新租户号不能为空", "UpdateTenantMethod_4", "ebg-aqap-business", new Object[0]));

        }
    }

    private DynamicObject checkCustomerID(String oldCustomID, String newCustomID) {
        checkCustomerIdCosmic(oldCustomID, newCustomID);
        // The prefix match is case-sensitive, so for example "JDY1001" passes while "jdy1001" or
        // "ABC1001" is rejected.
        if (!newCustomID.startsWith("JDY")
                && !newCustomID.startsWith("YKJ")
                && !newCustomID.startsWith("PRO")) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("新租户号组成不符合规则", "UpdateTenantMethod_5", "ebg-aqap-business", new Object[0]));
        }

        // The old number must have a registration record and the new number must have none, so the
        // rename never targets a number that is already registered.
        DynamicObject tenants = tenantRepository.loadByCustomID(oldCustomID);
        if (tenants == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("原租户号未找到相关租户注册记录，无法修改", "UpdateTenantMethod_6", "ebg-aqap-business", new Object[0]));
        }

        Tenants newTenants = tenantRepository.findByCustomNo(newCustomID);
        if (newTenants != null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("新租户号已存在相关租户注册记录，无法修改", "UpdateTenantMethod_7", "ebg-aqap-business", new Object[0]));
        }
        return tenants;
    }

    /**
     * Picks the bank-specific IApply implementation by bank version and records the version and
     * login on the context. It then builds an "apply" header carrying the context's current
     * customID and log sequence, converts the request, and tags it with the apply type ("D" or "A"
     * as passed by reApply).
     */
    public EBBankApplyResponse apply(String bankVersionID, String bankLoginID, ApplyRequest request, EBContext context, String applyType) {
        IApply apply = BankBundleManager.getInstance().getImpl(bankVersionID, IApply.class, request);
        context.setBankVersionID(bankVersionID);
        context.setBankLoginID(bankLoginID);
        EBContext.initParameter();
        EBHeader header = new EBHeader();
        header.setBizType("apply");
        header.setSubBizType("apply");
        header.setLogBizSeqID(context.getLogBizSeqID());
        header.setCustomId(context.getCustomID());
        request.setHeader(header);
        BankApplyRequest bankApplyRequest = ApplyConvert.convert(request);
        bankApplyRequest.setApplyType(applyType);
        return apply.apply(bankApplyRequest);
    }

    /**
     * Fixed to false; this request carries tenant numbers rather than an account number.
     */
    public boolean needCheckAccNo() {
        return false;
    }

    /**
     * The localized display name for this service, loaded from the ebg-aqap-business resources
     * under key UpdateTenantMethod_8.
     */
    public String bizName() {
        return ResManager.loadKDString("租户号变更", "UpdateTenantMethod_8", "ebg-aqap-business", new Object[0]);
    }
}
