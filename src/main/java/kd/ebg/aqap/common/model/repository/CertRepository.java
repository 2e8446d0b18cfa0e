/*
 * Loads every aqap_cert row stored for a given custom ID.
 */
package kd.ebg.aqap.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.springframework.stereotype.Component;

/**
 * 租户的证书(aqap_cert), 按租户号加密保存在 bank_config_value_tag
 */
@Component
public class CertRepository {

    public static final String ENTITY = "aqap_cert";

    /**
     * The tenant comes from the argument, not EBContext, and load returns full entity objects
     * rather than plain query rows.
     */
    public DynamicObject[] loadByCustomID(String customID) {
        return BusinessDataServiceHelper.load(ENTITY, "*", QFilter.of("custom_id=?", customID).toArray());
    }
}
