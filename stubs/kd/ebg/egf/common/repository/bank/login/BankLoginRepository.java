/*
 * Stand-in for the gateway framework (kd.ebg.egf): the tenants' bank logins, entity aqap_bank_login,
 * the login id in column "number".
 */
package kd.ebg.egf.common.repository.bank.login;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.bank.login.BankLoginKey;
import kd.ebg.egf.common.repository.EntityRows;

import org.springframework.stereotype.Component;

@Component
public class BankLoginRepository {

    public static final String ENTITY = "aqap_bank_login";

    private static final BankLoginRepository INSTANCE = new BankLoginRepository();

    public static BankLoginRepository getInstance() {
        return INSTANCE;
    }

    public BankLogin findByBankLoginIdAndCustomId(String bankLoginID, String customID) {
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "*",
                QFilter.of("number=? and custom_id=?", bankLoginID, customID).toArray());
        return row == null ? null : toLogin(row);
    }

    /**
     * The login if it exists and is not disabled ("0"), else null.
     */
    public BankLogin findEnableByBankLoginIdAndCustomId(String bankLoginID, String customID) {
        BankLogin login = findByBankLoginIdAndCustomId(bankLoginID, customID);
        return login == null || "0".equals(login.getEnable()) ? null : login;
    }

    public List<BankLogin> findByBankVersionIdAndCustomId(String bankVersionID, String customID) {
        List<BankLogin> logins = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "*",
                QFilter.of("bank_version_id=? and custom_id=?", bankVersionID, customID).toArray())) {
            logins.add(toLogin(row));
        }
        return logins;
    }

    public DynamicObject[] loadByCustomID(String customID) {
        return BusinessDataServiceHelper.load(ENTITY, "*", QFilter.of("custom_id=?", customID).toArray());
    }

    private BankLogin toLogin(DynamicObject row) {
        BankLogin login = EntityRows.toBean(row, BankLogin.class);
        BankLoginKey key = new BankLoginKey();
        key.setCustomID(row.getString("custom_id"));
        key.setBankLoginId(row.getString("number"));
        login.setKey(key);
        return login;
    }
}
