/*
 * Static accessors for localized messages. Each calls ResManager.loadKDString with its own key in
 * the ebg-aqap-business resource set and its Chinese text as the default. The lookup runs on every
 * call rather than being cached in a field, so the text follows the language in effect when it is
 * requested. FinancingChecker uses several of these as Preconditions messages.
 */
package kd.ebg.aqap.business.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多处共用的提示语
 */
public class MultiLang {

    public static String getRequestEmptyTip() {
        return ResManager.loadKDString("请求不能为空", "MultiLang_0", "ebg-aqap-business");
    }

    public static String getRequestHeaderEmptyTip() {
        return ResManager.loadKDString("请求头不能为空", "MultiLang_1", "ebg-aqap-business");
    }

    public static String getRequestBodyEmptyTip() {
        return ResManager.loadKDString("请求体不能为空", "MultiLang_2", "ebg-aqap-business");
    }

    public static String getBatchNotEmptyTip() {
        return ResManager.loadKDString("批次号(batchSeqID)不能为空", "MultiLang_3", "ebg-aqap-business");
    }

    public static String getUnknownStatusTip() {
        return ResManager.loadKDString("交易结果未知,请稍后查询", "MultiLang_4", "ebg-aqap-business");
    }

    public static String getReturnNotEmptyTip() {
        return ResManager.loadKDString("银行返回结果不能为空", "MultiLang_5", "ebg-aqap-business");
    }

    public static String getIncomeAccountEmptyTip() {
        return ResManager.loadKDString("收款账号不能为空", "MultiLang_6", "ebg-aqap-business");
    }

    public static String getIncomeBankEmptyTip() {
        return ResManager.loadKDString("收款银行不能为空", "MultiLang_7", "ebg-aqap-business");
    }

    /**
     * The account number is substituted for %s, and a null account appears as null.
     */
    public static String getIncomeAccountIllegalTip(String incomeAccNo) {
        return String.format(ResManager.loadKDString("收款账号%s不合法", "MultiLang_8", "ebg-aqap-business"), incomeAccNo);
    }

    /**
     * For a blank account in the request. getAccountIsEmptyTip below is for an account that is
     * present but not found.
     */
    public static String getAccountEmptyTip() {
        return ResManager.loadKDString("账号不能为空。", "MultiLang_9", "ebg-aqap-business", new Object[0]);
    }

    public static String getAccountIsEmptyTip() {
        return ResManager.loadKDString("请求的账号在银企云里不存在。", "MultiLang_10", "ebg-aqap-business", new Object[0]);
    }
}
