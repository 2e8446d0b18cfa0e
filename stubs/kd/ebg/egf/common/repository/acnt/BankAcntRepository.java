/*
 * Stand-in for the gateway framework (kd.ebg.egf): the tenants' bank accounts, entity aqap_bank_acnt.
 */
package kd.ebg.egf.common.repository.acnt;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.EntityRows;

import org.springframework.stereotype.Component;

@Component
public class BankAcntRepository {

    public static final String ENTITY = "aqap_bank_acnt";

    private static final BankAcntRepository INSTANCE = new BankAcntRepository();

    public static BankAcntRepository getInstance() {
        return INSTANCE;
    }

    public BankAcnt findByCustomIDAndAccNo(String customID, String accNo) {
        DynamicObject row = findRow(customID, accNo);
        return row == null ? null : EntityRows.toBean(row, BankAcnt.class);
    }

    public BankAcnt findEnableByCustomIDAndAccNo(String customID, String accNo) {
        DynamicObject row = findRow(customID, accNo);
        return row == null || "0".equals(row.getString("enable")) ? null : EntityRows.toBean(row, BankAcnt.class);
    }

    /**
     * overwrite: an account already held for the tenant takes the new values; otherwise it stays as it is.
     */
    public void save(BankAcnt bankAcnt, boolean overwrite) {
        DynamicObject row = findRow(bankAcnt.getCustomID(), bankAcnt.getAccNo());
        if (row != null && !overwrite) {
            return;
        }
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        }
        EntityRows.toRow(bankAcnt, row);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    public void deleteByAccNo(String accNo) {
        DeleteServiceHelper.delete(ENTITY, QFilter.of("acc_no=?", accNo).toArray());
    }

    private DynamicObject findRow(String customID, String accNo) {
        return QueryServiceHelper.queryOne(ENTITY, "*", QFilter.of("custom_id=? and acc_no=?", customID, accNo).toArray());
    }
}
