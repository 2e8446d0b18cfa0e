/*
 * Looks up a tenant's registration by custom number through the injected tenant repository.
 */
package kd.ebg.aqap.common.framework.services;

import kd.ebg.egf.common.model.tenant.Tenants;
import kd.ebg.egf.common.repository.tenant.TenantRespository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 租户在银企云的注册
 */
@Component
public class RegisterService {

    /**
     * Spring fills this field, so the service must come from the container.
     */
    @Autowired
    private TenantRespository tenantRespository;

    /**
     * 未注册时为 null
     */
    public Tenants getByCustomID(String customID) {
        return tenantRespository.findByCustomNo(customID);
    }
}
