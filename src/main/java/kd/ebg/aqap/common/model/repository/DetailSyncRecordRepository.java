/*
 * Loads every aqap_detail_sync_record row for a given custom ID.
 */
package kd.ebg.aqap.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.springframework.stereotype.Component;

/**
 * 明细同步记录(aqap_detail_sync_record)
 */
@Component
public class DetailSyncRecordRepository {

    public static final String ENTITY = "aqap_detail_sync_record";

    /**
     * The tenant is the argument rather than EBContext, and load returns full entity objects with
     * all fields.
     */
    public DynamicObject[] loadByCustomID(String customID) {
        return BusinessDataServiceHelper.load(ENTITY, "*", QFilter.of("custom_id=?", customID).toArray());
    }
}
