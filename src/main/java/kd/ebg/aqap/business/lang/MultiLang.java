package kd.ebg.aqap.business.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多处共用的提示语
 */
public class MultiLang {

    public static String getAccountEmptyTip() {
        return ResManager.loadKDString("账号不能为空。", "MultiLang_0", "ebg-aqap-business", new Object[0]);
    }

    public static String getAccountIsEmptyTip() {
        return ResManager.loadKDString("请求的账号在银企云里不存在。", "MultiLang_1", "ebg-aqap-business", new Object[0]);
    }
}
