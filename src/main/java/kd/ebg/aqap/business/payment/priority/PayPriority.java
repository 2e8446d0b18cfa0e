/*
 * Finds the routing rule in aqap_pay_priority for a payment's bank version and custom ID. It keeps
 * the chosen payment and query implementation names until the next match or release.
 */
package kd.ebg.aqap.business.payment.priority;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 付款路由规则: aqap_pay_priority 中为银行版本(及付款账号)指定的付款与查询实现类
 */
public class PayPriority {

    private String impl;

    private String queryPayImpl;

    /**
     * 按付款的银行版本、付款账号找路由规则, 账号上的规则优先
     */
    public void match(PaymentInfo info) {
        // Cleared first, so a payment with no rule leaves both null instead of the previous
        // payment's values.
        impl = null;
        queryPayImpl = null;
        DynamicObject rule = null;
        for (DynamicObject row : QueryServiceHelper.query("aqap_pay_priority", "acc_no,impl,query_pay_impl",
                QFilter.of("bank_version_id=? and custom_id=?", info.getBankVersionID(), info.getCustomID()).toArray())) {
            // An exact account match wins at once. Otherwise the first row with a null acc_no is
            // the fallback. For example, rows [null→A, "123"→B] for account "123" pick B.
            if (info.getAccNo() != null && info.getAccNo().equals(row.getString("acc_no"))) {
                rule = row;
                break;
            }
            if (rule == null && row.getString("acc_no") == null) {
                rule = row;
            }
        }
        if (rule != null) {
            impl = rule.getString("impl");
            queryPayImpl = rule.getString("query_pay_impl");
        }
    }

    public String getImpl() {
        return impl;
    }

    public String getQueryPayImpl() {
        return queryPayImpl;
    }

    public void release() {
        impl = null;
        queryPayImpl = null;
    }
}
