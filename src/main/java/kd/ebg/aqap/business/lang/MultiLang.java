package kd.ebg.aqap.business.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言提示
 */
public class MultiLang {

    public static String getRequestEmptyTip() {
        return ResManager.loadKDString("请求不能为空", "MultiLang_0", "ebg-aqap-business", new Object[0]);
    }

    public static String getRequestHeaderEmptyTip() {
        return ResManager.loadKDString("请求头不能为空", "MultiLang_1", "ebg-aqap-business", new Object[0]);
    }

    public static String getRequestBodyEmptyTip() {
        return ResManager.loadKDString("请求体不能为空", "MultiLang_2", "ebg-aqap-business", new Object[0]);
    }

    public static String getBatchNotEmptyTip() {
        return ResManager.loadKDString("批次号不能为空", "MultiLang_3", "ebg-aqap-business", new Object[0]);
    }
}
