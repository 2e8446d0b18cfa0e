/*
 * Handles one batch request that saves, updates or deletes bank accounts, and returns the stored
 * state of those accounts. The two mappingCurrency overloads rewrite account currency codes in
 * place on the request and on the response. executeClientRequest first builds the list of allowed
 * currencies and validates every account, filling in missing customer ids along the way. Inside a
 * new transaction it then calls doSaveOrUpdate or doDelete, which write a per-account status onto
 * the request's Account objects. Finally it reloads the stored accounts by number for the
 * response. The bankAcntService field is assigned only in executeClientRequest, so it is null
 * until that method has run.
 */
package kd.ebg.aqap.business.other;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.account.atomic.ISyncAccount;
import kd.ebg.aqap.business.payment.utils.CheckUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.syncaccount.Account;
import kd.ebg.aqap.common.entity.biz.syncaccount.SyncAccountBody;
import kd.ebg.aqap.common.entity.biz.syncaccount.SyncAccountRequest;
import kd.ebg.aqap.common.entity.biz.syncaccount.SyncAccountResponse;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.BankAcntOpService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.utils.BankConfigUtils;
import kd.ebg.aqap.common.utils.ReUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncAccountMethod implements EBServiceMethod<SyncAccountRequest, SyncAccountResponse> {

    /**
     * Although injected, this field is overwritten from the Spring context on every
     * executeClientRequest call.
     */
    @Autowired
    private IsoCurrencyRepository isoCurrencyRepository;

    /**
     * Null until executeClientRequest looks it up; the validation loop depends on that lookup
     * having run first.
     */
    private BankAcntService bankAcntService;

    /**
     * Fallback list of allowed currencies, used only when the ISO currency repository returns
     * nothing.
     */
    private static final List<String> EB_CURRENCIES = Lists.newArrayList("CNY", "USD", "HKD", "JPY", "EUR", "GBP", "CHF",
            "MOP", "TWD", "CAD", "AUD", "KRW", "NZD", "SGD");

    /**
     * Replaces each request account's currency with the value from getISOMappingCurrency and
     * returns the same request object. Unlike the response overload, it does not check for a null
     * body or account list.
     */
    @Override
    public SyncAccountRequest mappingCurrency(SyncAccountRequest request) {

        List<Account> list = request.getBody()
                .getAccounts();
        // A single map is passed to every lookup made during this call.
        Map<String, String> currencyMap = new HashMap<>(16);
        list.stream()
                .forEach(item -> {
                    String currency = item.getCurrency();
                    currency = MappingCurrencyRepository.getInstance()
                            .getISOMappingCurrency(currency, currencyMap);
                    item.setCurrency(currency);

                });

        return request;
    }

    /**
     * Maps each response account's currency with getBizMappingCurrency. It does nothing when the
     * body is null or the account list is empty.
     */
    @Override
    public SyncAccountResponse mappingCurrency(SyncAccountResponse response) {

        if (response.getBody() != null) {
            List<Account> list = response.getBody()
                    .getAccounts();
            Map<String, String> currencyMap = new HashMap<>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream()
                        .forEach(item -> {
                            String currency = MappingCurrencyRepository.getInstance()
                                    .getBizMappingCurrency(item.getCurrency(), currencyMap);
                            item.setCurrency(currency);

                        });
            }
        }
        return response;

    }

    @Override
    public SyncAccountResponse executeClientRequest(SyncAccountRequest request, EBContext context) {
        // Beans are fetched from the Spring context on every call, so both fields are set before
        // validation uses them.
        this.isoCurrencyRepository = SpringContextUtil.getBean(IsoCurrencyRepository.class);
        this.bankAcntService = SpringContextUtil.getBean(BankAcntService.class);

        List<IsoCurrency> isoCurrencies = isoCurrencyRepository.findAll();
        List<String> ebCurrencies = EB_CURRENCIES;
        // A non-empty repository result replaces the fixed list entirely. Codes are upper-cased
        // with Locale.ENGLISH so the default locale cannot change the mapping. The later contains
        // check is case-sensitive, so a currency "usd" is rejected while "USD" passes.
        if (isoCurrencies != null && isoCurrencies.size() > 0) {
            ebCurrencies = new ArrayList<>(isoCurrencies.size());
            for (IsoCurrency currency : isoCurrencies) {
                ebCurrencies.add(currency.getIsoCode()
                        .toUpperCase(Locale.ENGLISH));
            }
        }

        SyncAccountBody body = request.getBody();

        int operationCode = body.getOperationCode();

        // 1: 保存或更新, 2: 删除
        if (operationCode != 1 && operationCode != 2) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("不支持的操作码:%s", "SyncAccountMethod_26", "ebg-aqap-business")
                            , operationCode));
        }

        int totalCount = body.getTotalCount();
        List<Account> accounts = body.getAccounts();

        // The list must match the declared count exactly. For example, totalCount 3 with 2
        // accounts throws. An empty list with totalCount 0 passes and produces an empty response.
        if (Objects.isNull(accounts) || accounts.size() != totalCount) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("没有传帐号，或者帐号列表数量与总数量不匹配",
                            "SyncAccountMethod_1", "ebg-aqap-business"));
        }

        // The set removes duplicate account numbers, so the response totalCount can be smaller
        // than the request count.
        Set<String> accNos = new HashSet<>(16);
        for (Account account : accounts) {
            // The customer id is defaulted before the login and currency checks below, because
            // those checks look up data by customer id.
            if (StrUtil.isBlank(account.getCustomID())) {
                account.setCustomID(context.getCustomID());
            }
            if (!StringUtils.isEmpty(account.getCnaps())) {
                // An optional bank code must be 1 to 12 digits. "102100099996" passes, while a
                // 13-digit or alphanumeric value fails.
                Preconditions.checkArgument(ReUtil.isMatch("^\\d{1,12}$", account.getCnaps()),
                        ResManager.loadKDString("联行号格式不正确,只能为不大于12位的纯数字",
                                "SyncAccountMethod_2", "ebg-aqap-business"));
            }
            // These Preconditions checks throw IllegalArgumentException before any transaction is
            // opened. The first failing account aborts the whole batch, and its error is not
            // wrapped by the catch below.
            Preconditions.checkArgument(Objects.nonNull(account.getAccNo()),
                    ResManager.loadKDString("账号不能为空。", "SyncAccountMethod_33", "ebg-aqap-business"));
            Preconditions.checkArgument(Objects.nonNull(account.getAccName()),
                    String.format(ResManager.loadKDString("账号:%s的户名不能为空。",
                            "SyncAccountMethod_34", "ebg-aqap-business"), account.getAccNo()));
            Preconditions.checkArgument(Objects.nonNull(account.getBankLoginId()),
                    String.format(ResManager.loadKDString("账号:%s的前置机登录id不能为空。",
                            "SyncAccountMethod_35", "ebg-aqap-business"), account.getAccNo()));
            Preconditions.checkArgument(ebCurrencies.contains(account.getCurrency()),
                    String.format(ResManager.loadKDString("币别%s不在银企支持的币别列表中",
                            "SyncAccountMethod_36", "ebg-aqap-business"), account.getCurrency()));
            // Both this check and currencySupported use the possibly defaulted customer id
            // together with the login id.
            Preconditions.checkArgument(checkLogin(account.getBankLoginId(), account.getCustomID()),
                    String.format(ResManager.loadKDString("当前前置机%s不存在，请先到银企云管理平台配置",
                            "SyncAccountMethod_37", "ebg-aqap-business"), account.getBankLoginId()));
            Preconditions.checkArgument(
                    bankAcntService.currencySupported(account.getCurrency(), account.getBankLoginId(),
                            account.getCustomID()),
                    String.format(ResManager.loadKDString("前置机%s", "SyncAccountMethod_27", "ebg-aqap-business"),
                            account.getBankLoginId())
                            + String.format(ResManager.loadKDString("对应的版本未配置该币别%s的映射关系，请先到银企云管理平台配置。", "SyncAccountMethod_28", "ebg-aqap-business")
                            , account.getCurrency()));
            // getLoginDesc repeats the login lookup made by checkLogin and returns "" when no
            // login is found.
            account.setBankLoginDesc(getLoginDesc(account.getCustomID(), account.getBankLoginId()));
            // The account-number format checks and the account-name trim run only when no SWIFT
            // code is given.
            if (StringUtils.isEmpty(account.getSwiftCode())) {
                // Alipay rules apply when either the version id equals ALIPAY_CMP or the login id
                // merely contains it.
                if ("ALIPAY_CMP".equals(account.getBankVersionId()) || account.getBankLoginId()
                        .contains("ALIPAY_CMP")) {
                    Preconditions.checkArgument(CheckUtil.checkAlipayAcnt(account.getAccNo()),
                            String.format(ResManager.loadKDString("支付宝账号[%s]格式不合法,请检查",
                                    "SyncAccountMethod_13", "ebg-aqap-business"), account.getAccNo()));
                } else if (!"BOCHK_DC".equals(account.getBankVersionId())) { // BOCHK_DC 的账号不做校验
                    Preconditions.checkArgument(CheckUtil.checkNumber(account.getAccNo()),
                            String.format(ResManager.loadKDString("账号[%s]包含非法字符,请检查",
                                    "SyncAccountMethod_14", "ebg-aqap-business"), account.getAccNo()));
                }
                account.setAccName(account.getAccName()
                        .trim());
            }

            accNos.add(account.getAccNo());
        }
        // The save or delete runs in a new transaction. Any exception that escapes doSaveOrUpdate
        // or doDelete marks it for rollback and is rethrown as a service exception. A failure
        // while closing the handle is wrapped the same way.
        TXHandle h = TX.requiresNew();
        try {
            if (operationCode == 1) {
                doSaveOrUpdate(accounts);
            } else {
                doDelete(accounts);
            }

            SyncAccountResponse response = new SyncAccountResponse();
            SyncAccountBody responseBody = new SyncAccountBody();
            // The response is read back from storage rather than taken from the request accounts,
            // so it reflects what was actually persisted.
            responseBody.setAccounts(getAccount(accNos));
            responseBody.setOperationCode(operationCode);
            responseBody.setTotalCount(accNos.size());
            response.setBody(responseBody);
            return response;
        } catch (Exception e) {
            h.markRollback();
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("同步账号出现异常",
                            "SyncAccountMethod_15", "ebg-aqap-business"), e);
        } finally {
            try {
                h.close();
            } catch (Throwable e) {
                throw EBExceiptionUtil.serviceException(
                        ResManager.loadKDString("同步账号出现异常",
                                "SyncAccountMethod_15", "ebg-aqap-business"), e);
            }

        }
    }

    /**
     * Looks up each distinct account number under the customer id of the current context, not each
     * account's own customer id. Numbers with no stored record, such as deleted accounts, are left
     * out. Properties are copied by matching bean property names.
     */
    private List<Account> getAccount(Set<String> accNos) {

        List<Account> accounts = new ArrayList<>(accNos.size());
        BankAcntService acntService = BankAcntService.getInstance();
        for (String accNo : accNos) {
            BankAcnt bankAcnt = acntService.selectByCustomIDAndAccNo(accNo, EBContext.getContext()
                    .getCustomID());
            if (Objects.nonNull(bankAcnt)) {
                Account account = new Account();
                BeanUtils.copyProperties(bankAcnt, account);
                accounts.add(account);
            }
        }

        return accounts;
    }

    /**
     * Saves each account after checking its login. A missing login, or a login whose configType is
     * not "0" or whose enable is not "1", throws out of the loop; the caller then rolls back the
     * whole batch. Errors raised by the save itself are caught per account and recorded as FAIL,
     * so they do not roll back the other accounts.
     */
    private void doSaveOrUpdate(List<Account> accounts) {
        BankAcntOpService acntService = BankAcntOpService.getInstance();
        BankLoginService loginService = BankLoginService.getInstance();
        for (Account account : accounts) {
            BankLogin login = loginService.getByCustomIdAndLoginId(account.getCustomID(),
                    account.getBankLoginId());
            if (login != null) {
                Preconditions.checkArgument("0".equals(login.getConfigType()),
                        ResManager.loadKDString("当前账号所属前置机已被[查询与支付-前置机配置]设置为专属前置机，请选择其他银企接口",
                                "SyncAccountMethod_16", "ebg-aqap-business"));
                Preconditions.checkArgument("1".equals(login.getEnable()),
                        ResManager.loadKDString("当前前置机已被删除，请选择其他银企接口",
                                "SyncAccountMethod_17", "ebg-aqap-business"));

                BankAcnt bankAcnt = new BankAcnt();
                BeanUtils.copyProperties(account, bankAcnt);
                String city = account.getCity();
                // The version id used for plugin lookup and receipt support is the login id text
                // before the first "-": for example, "ABC_DC-01" gives "ABC_DC". The stored
                // bankVersionId is taken from the login record instead.
                String bankVersionID = account.getBankLoginId()
                        .split("-")[0];
                ISyncAccount syncAccount = (ISyncAccount) BankBundleManager.getInstance()
                        .getSyncAccountImpl(bankVersionID, ISyncAccount.class);
                // The area code and bank code are set only when a sync implementation exists for
                // that version.
                if (Objects.nonNull(syncAccount)) {
                    Map<String, String> areaCodeAndCnap = syncAccount.getAreaCodeAndCnap(city);
                    bankAcnt.setAreaCode(areaCodeAndCnap.get("AREACODE"));
                    bankAcnt.setCnaps(account.getCnaps());
                }
                bankAcnt.setBankVersionId(login.getBankVersionId());
                bankAcnt.setBankName(login.getBankName());
                bankAcnt.setBankShortName(
                        BankBundleManager.getInstance()
                                .getBankShortName(login.getBankVersionId()));
                // String concatenation turns a null part into "null", so a null province with the
                // city "Shanghai" gives "null,Shanghai".
                bankAcnt.setBankAddress(account.getProvince() + "," + account.getCity());
                String country = account.getCountry();
                // The country is matched against bd_country by number, simple spelling or name. A
                // match replaces it with the stored name; otherwise the raw value is kept.
                QFilter filter = QFilter.of("number=? or simplespell=? or name=?", country, country, country);
                DynamicObject dynamicObject = QueryServiceHelper.queryOne("bd_country", "name", filter.toArray());
                if (dynamicObject != null) {
                    country = dynamicObject.getString("name");//获取bd_country.name
                }
                bankAcnt.setCountry(country);
                // Status is set before saving, and after a successful save it is overwritten with
                // SUCCESS only if it is not FAIL. As a result, the receipt-unsupported FAIL
                // message survives a save that succeeds; the account is still saved, with the
                // receipt flag cleared.
                try {
                    //校验银行版本是否支持设置回单账号
                    if (bankAcnt.getHasReceipt() && !BankConfigUtils.isHasReceipt(bankVersionID)) {
                        //不支持设置回单账号，则重置回单账号标识为false
                        //将失败信息存入
                        account.setSyncStatus("FAIL");
                        account.setSyncStatusMsg(String.format(ResManager
                                .loadKDString("账号同步失败：%s还未支持对接电子回单下载功能，无法启用回单账号",
                                        "SyncAccountMethod_25", "ebg-aqap-business"), login.getBankName()));
                        bankAcnt.setHasReceipt(false);
                    } else {
                        //将成功信息存入
                        account.setSyncStatus("SUCCESS");
                        account.setSyncStatusMsg(ResManager.loadKDString("账号同步成功",
                                "SyncAccountMethod_20", "ebg-aqap-business"));
                    }
                    acntService.save(bankAcnt, true);
                    if (!"FAIL".equals(account.getSyncStatus())) {
                        // 将成功信息存入
                        account.setSyncStatus("SUCCESS");
                        account.setSyncStatusMsg(ResManager.loadKDString("账号同步成功",
                                "SyncAccountMethod_20", "ebg-aqap-business"));
                    }
                } catch (Exception e) {
                    // 将失败信息存入
                    account.setSyncStatus("FAIL");
                    account.setSyncStatusMsg(
                            String.format(ResManager.loadKDString("账号同步失败：%s",
                                    "SyncAccountMethod_30", "ebg-aqap-business"), e.getMessage()));
                }

            } else {
                throw new IllegalArgumentException(
                        String.format(ResManager.loadKDString("查询不到账号:%s的登录信息。",
                                "SyncAccountMethod_29", "ebg-aqap-business"), account.getAccNo()));
            }
        }
    }

    /**
     * Deletes each account only when it has no payments in the SUBMITTING or UNKNOWN state for
     * that number and customer. Deletion errors are recorded per account instead of being thrown,
     * so they never trigger the caller's rollback.
     */
    private void doDelete(List<Account> accounts) {
        BankAcntService acntService = BankAcntService.getInstance();
        for (Account account : accounts) {
            // 如果当前有交易中的订单,不能删除
            long size = PaymentInfoService.getInstance()
                    .countByAccNoAndCustomID(PaymentState.SUBMITTING.getId(), PaymentState.UNKNOWN.getId(), account.getAccNo(), account.getCustomID());
            if (size == 0) {
                try {
                    // The delete is keyed by account number alone; the customer id is not passed.
                    acntService.deleteByAccNo(account.getAccNo());
                    // 将成功信息存入
                    account.setSyncStatus("SUCCESS");
                    account.setSyncStatusMsg(ResManager.loadKDString("账号删除成功",
                            "SyncAccountMethod_22", "ebg-aqap-business"));
                } catch (Exception e) {
                    // 将失败信息存入
                    account.setSyncStatus("FAIL");
                    account.setSyncStatusMsg(
                            String.format(ResManager.loadKDString("账号删除失败：%s",
                                    "SyncAccountMethod_31", "ebg-aqap-business"), e.getMessage()));
                }
            } else {
                // 将失败信息存入
                account.setSyncStatus("FAIL");
                account.setSyncStatusMsg(ResManager.loadKDString(
                        "账号删除失败：当前账号存在“交易未确认”的付款记录，请手工修改后再次尝试删除账号操作",
                        "SyncAccountMethod_24", "ebg-aqap-business"));
            }
            // The login description is cleared for every account, whether or not its delete
            // succeeded.
            account.setBankLoginDesc("");
        }

    }

    /**
     * True when a login record exists for this customer and login id.
     */
    private boolean checkLogin(String bankLoginId, String customerNo) {
        BankLogin login = BankLoginService.getInstance()
                .getByCustomIdAndLoginId(customerNo, bankLoginId);
        return login != null;
    }

    /**
     * Builds the description from the version name, the login id and the login name, using the
     * localized pattern. A null login name becomes "", and an unknown login yields "".
     */
    private String getLoginDesc(String customId, String loginId) {
        String loginDesc = "";
        BankLoginService bankLoginService = BankLoginService.getInstance();
        BankLogin login = bankLoginService.getByCustomIdAndLoginId(customId, loginId);
        if (login != null) {
            String bankLoginName = login.getBankLoginName() == null ? "" : login.getBankLoginName();
            loginDesc = String.format(ResManager.loadKDString("%1$s-登录用户-%2$s%3$s",
                    "SyncAccountMethod_32", "ebg-aqap-business"),
                    login.getBankVersionName(), login.getKey()
                            .getBankLoginId(),
                    bankLoginName);
        }
        return loginDesc;
    }

    public boolean needCheckAccNo() {
        return false;
    }

    public String bizName() {
        return "syncAccount";
    }
}
