package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.PayControl;
import kd.ebg.egf.common.repository.EntityRows;

/**
 * 付款管控策略, 存于 aqap_pay_control
 */
@Component
public class PayControlRepository {

    public List<PayControl> findAllByCustomerNoAndEnableIsTrue(String customerNo) {
        List<PayControl> controls = new ArrayList<>(1);
        for (DynamicObject row : QueryServiceHelper.query("aqap_pay_control", "*",
                QFilter.of("customer_no=? and enable=?", customerNo, true).toArray())) {
            controls.add(EntityRows.toBean(row, PayControl.class));
        }
        return controls;
    }
}
