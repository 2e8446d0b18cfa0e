/*
 * Reads a customer's enabled payment control policies from aqap_pay_control, with EntityRows
 * mapping the rows to PayControl.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import org.springframework.stereotype.Component;

import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.common.model.PayControl;
import kd.ebg.egf.common.repository.EntityRows;

/**
 * 付款管控策略, 存于 aqap_pay_control
 */
@Component
public class PayControlRepository {

    /**
     * Filters on the customer_no argument rather than EBContext, and keeps only rows whose enable
     * is true.
     */
    public List<PayControl> findAllByCustomerNoAndEnableIsTrue(String customerNo) {
        return EntityRows.select("aqap_pay_control", QFilter.of("customer_no=? and enable=?", customerNo, true),
                PayControl.class);
    }
}
