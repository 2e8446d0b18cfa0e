/*
 * Contract for the plugin step that adds bank-specific data to a payment before submission. It
 * also has a static lookup that turns the payment property names used in package keys into
 * localized labels.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 银行插件: 付款预处理, 选定付款及查询的实现类并补充银行所需数据
 */
public interface IPretreat {

    /**
     * 打包键中付款属性的中文名
     */
    static Map<String, String> getPaymentPropertyTranslateMap() {
        // A new map is built on each call, so a caller may change it freely. Each label is loaded
        // through ResManager by its resource key and project name when the method runs.
        Map<String, String> map = new HashMap<>(16);
        map.put("accNo", ResManager.loadKDString("付款账号", "IPretreat_0", "ebg-aqap-business"));
        map.put("detail_seq_id", ResManager.loadKDString("明细流水号", "IPretreat_1", "ebg-aqap-business"));
        map.put("sameBank", ResManager.loadKDString("是否同行", "IPretreat_2", "ebg-aqap-business"));
        map.put("urgent", ResManager.loadKDString("是否加急", "IPretreat_3", "ebg-aqap-business"));
        map.put("bizType", ResManager.loadKDString("业务类型", "IPretreat_4", "ebg-aqap-business"));
        map.put("subBizType", ResManager.loadKDString("子业务类型", "IPretreat_5", "ebg-aqap-business"));
        map.put("individual", ResManager.loadKDString("是否对私", "IPretreat_6", "ebg-aqap-business"));
        return map;
    }

    void appendData(PaymentInfo paymentInfo);
}
