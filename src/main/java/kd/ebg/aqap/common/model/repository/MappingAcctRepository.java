/*
 * Stores parent-to-child account mappings for the current tenant in aqap_mapping_acct, one row per
 * child with its parent account, account number and currency. delete removes all of one parent's
 * rows for the tenant in EBContext, and save inserts one row per child. Calling delete before save
 * replaces a parent's mapping, while save alone adds rows beside any that already exist.
 */
package kd.ebg.aqap.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 父子账号映射, 每个子账号一行(aqap_mapping_acct), 按当前租户
 */
@Component
public class MappingAcctRepository {

    public static final String ENTITY = "aqap_mapping_acct";

    /**
     * Removes every child row under parentAcct, but only within the current tenant.
     */
    public void delete(String parentAcct) {
        DeleteServiceHelper.delete(ENTITY, QFilter.of("custom_id=? and parent_acct=?",
                EBContext.getContext().getCustomID(), parentAcct).toArray());
    }

    public void save(MappingTable mappingTable) {
        // An empty child list saves nothing.
        for (MappingTable.TableStruct child : mappingTable.getChildAccts()) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            row.set("custom_id", EBContext.getContext().getCustomID());
            row.set("parent_acct", mappingTable.getParentAcct());
            row.set("acc_no", child.getAccNo());
            row.set("currency", child.getCurrency());
            // Each child is saved in its own call, so N children take N save calls.
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
    }
}
