/*
 * Records that a bank version was synced for a tenant on a given date, inserting one row into
 * aqap_financing_sync_record on each call.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;

import org.springframework.stereotype.Component;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 理财产品列表的同步记录(aqap_financing_sync_record): 哪个银行版本哪天从银行同步过
 */
@Component
public class FinancingSyncRecordRespository {

    public static final String ENTITY = "aqap_financing_sync_record";

    public void save(String bankVersionID, String customId, LocalDate date) {
        // Each call builds a new row, and nothing here looks for an existing one, so repeating a
        // call with the same arguments stores a second row.
        DynamicObject row = new DynamicObject(ENTITY);
        row.set("bank_version_id", bankVersionID);
        row.set("custom_id", customId);
        row.set("sync_date", date);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
