package kd.ebg.aqap.common.framework.services;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PaymentInfoService {

    public static final String ENTITY = "aqap_bd_paymentinfo";

    private static final PaymentInfoService INSTANCE = new PaymentInfoService();

    public static PaymentInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * 账号下处于任一所给状态的付款笔数
     */
    public long countByAccNoAndCustomID(int status, int otherStatus, String accNo, String customID) {
        QFilter filter = QFilter.of("acc_no=? and custom_id=?", accNo, customID);
        filter.and(QFilter.of("status_id=? or status_id=?", status, otherStatus));
        return QueryServiceHelper.query(ENTITY, "id", filter.toArray()).size();
    }
}
