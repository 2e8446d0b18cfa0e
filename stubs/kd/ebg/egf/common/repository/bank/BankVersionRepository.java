/*
 * Stand-in for the gateway framework (kd.ebg.egf): the bank versions, entity aqap_bank_version, the id in "number".
 */
package kd.ebg.egf.common.repository.bank;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class BankVersionRepository {

    public static final String ENTITY = "aqap_bank_version";

    public DynamicObject loadDynamicObjectByBankVersionID(String bankVersionID) {
        return QueryServiceHelper.queryOne(ENTITY, "*", QFilter.of("number=?", bankVersionID).toArray());
    }
}
