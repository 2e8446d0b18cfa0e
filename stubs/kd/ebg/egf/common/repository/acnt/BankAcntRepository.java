/*
 * Stand-in for the gateway framework (kd.ebg.egf): the tenants' bank accounts, entity aqap_bank_acnt.
 * The account name is in column "name".
 */
package kd.ebg.egf.common.repository.acnt;

import java.util.ArrayList;
import java.util.List;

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

    public BankAcnt findByAccNoAndCustomID(String accNo, String customID) {
        DynamicObject row = findRow(customID, accNo);
        return row == null ? null : toAcnt(row);
    }

    public BankAcnt findEnableByCustomIDAndAccNo(String customID, String accNo) {
        DynamicObject row = findRow(customID, accNo);
        return row == null || "0".equals(row.getString("enable")) ? null : toAcnt(row);
    }

    public DynamicObject findDataByAccNoAndCustomId(String accNo, String customID) {
        return findRow(customID, accNo);
    }

    public List<BankAcnt> findByCustomID(String customID) {
        List<BankAcnt> acnts = new ArrayList<>();
        for (DynamicObject row : loadByCustomID(customID)) {
            acnts.add(toAcnt(row));
        }
        return acnts;
    }

    public DynamicObject[] loadByCustomID(String customID) {
        return BusinessDataServiceHelper.load(ENTITY, "*", QFilter.of("custom_id=?", customID).toArray());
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
        row.getValues().remove("acc_name");
        row.set("name", bankAcnt.getAccName());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    public void deleteByAccNo(String accNo) {
        DeleteServiceHelper.delete(ENTITY, QFilter.of("acc_no=?", accNo).toArray());
    }

    private BankAcnt toAcnt(DynamicObject row) {
        BankAcnt acnt = EntityRows.toBean(row, BankAcnt.class);
        acnt.setAccName(row.getString("name"));
        return acnt;
    }

    private DynamicObject findRow(String customID, String accNo) {
        return QueryServiceHelper.queryOne(ENTITY, "*", QFilter.of("custom_id=? and acc_no=?", customID, accNo).toArray());
    }
}
