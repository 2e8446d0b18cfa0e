/*
 * Stand-in for the gateway framework (kd.ebg.egf): creates a tenant's bank login (front machine) of a bank
 * version, id "<bankVersionID>-<customID>", with its settings, and updates the settings of a login.
 */
package kd.ebg.egf.common.framework.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BankLoginConfigService {

    @Autowired
    private BankLoginConfigRepository bankLoginConfigRepository;

    public void save(List<BankLoginConfig> configs, String bankVersionID, String bankVersionName, String customID) {
        String bankLoginID = bankVersionID + "-" + customID;
        DynamicObject login = BusinessDataServiceHelper.newDynamicObject(BankLoginRepository.ENTITY);
        login.set("number", bankLoginID);
        login.set("custom_id", customID);
        login.set("bank_version_id", bankVersionID);
        login.set("bank_version_name", bankVersionName);
        login.set("bank_name", bankVersionName);
        login.set("bank_login_name", customID);
        login.set("enable", "1");
        login.set("config_type", "0");
        SaveServiceHelper.save(new DynamicObject[]{login});
        update(configs, bankLoginID, customID);
    }

    public void update(List<BankLoginConfig> configs, String bankLoginID, String customID) {
        for (BankLoginConfig config : configs) {
            bankLoginConfigRepository.save(config, bankLoginID, customID);
        }
    }
}
