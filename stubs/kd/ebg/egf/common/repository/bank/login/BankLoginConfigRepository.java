/*
 * Stand-in for the gateway framework (kd.ebg.egf): the settings of the tenants' bank logins, entity
 * aqap_bank_login_config, the login id in column "number".
 */
package kd.ebg.egf.common.repository.bank.login;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.springframework.stereotype.Component;

@Component
public class BankLoginConfigRepository {

    public static final String ENTITY = "aqap_bank_login_config";

    public DynamicObject[] loadByCustomID(String customID) {
        return BusinessDataServiceHelper.load(ENTITY, "*", QFilter.of("custom_id=?", customID).toArray());
    }

    /**
     * The login's setting of that id takes the config's name and value; a setting it lacks is added.
     */
    public void save(BankLoginConfig config, String bankLoginID, String customID) {
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "*", QFilter.of("custom_id=? and number=? and bank_config_id=?",
                customID, bankLoginID, config.getKey().getBankConfigId()).toArray());
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            row.set("custom_id", customID);
            row.set("number", bankLoginID);
            row.set("bank_config_id", config.getKey().getBankConfigId());
        }
        row.set("bank_version_id", config.getKey().getBankVersionId());
        row.set("bank_config_name", config.getBankConfigName());
        row.set("bank_config_value", config.getBankConfigValue());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
