/*
 * Stand-in for the gateway framework (kd.ebg.egf): the registered tenants, entity aqap_tenant.
 */
package kd.ebg.egf.common.repository.tenant;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.tenant.Tenants;
import kd.ebg.egf.common.repository.EntityRows;

import org.springframework.stereotype.Component;

@Component
public class TenantRespository {

    public static final String ENTITY = "aqap_tenant";

    public DynamicObject loadByCustomID(String customID) {
        return QueryServiceHelper.queryOne(ENTITY, "*", QFilter.of("custom_id=?", customID).toArray());
    }

    public Tenants findByCustomNo(String customID) {
        DynamicObject row = loadByCustomID(customID);
        return row == null ? null : EntityRows.toBean(row, Tenants.class);
    }
}
