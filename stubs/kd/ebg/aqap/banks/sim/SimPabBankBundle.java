/*
 * The simulated bank as bank version PAB_OPA (an open-platform bank): its second plug-in bundle, registered in
 * META-INF/services. Its logins need the enterprise code; an account keeps its authorisation mode.
 */
package kd.ebg.aqap.banks.sim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.common.framework.frame.BankBundle;
import kd.ebg.aqap.common.framework.properties.PropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

public class SimPabBankBundle implements BankBundle {

    public static final String BANK_VERSION = "PAB_OPA";

    @Override
    public String getBankVersionID() {
        return BANK_VERSION;
    }

    @Override
    public String getBankShortName() {
        return "PAB";
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        return false;
    }

    @Override
    public boolean isForeignBank() {
        return false;
    }

    @Override
    public List<String> getKeyWords() {
        return Arrays.asList("平安银行", "PAB");
    }

    @Override
    public List<Class<?>> getImplClasses() {
        return new ArrayList<>(Arrays.asList(SimApplyImpl.class, SimQueryApplyImpl.class));
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        BankLoginConfig enterpriseCode = new BankLoginConfig();
        enterpriseCode.setKey(new BankLoginConfigKey(BANK_VERSION, "EnterpriseCode"));
        enterpriseCode.setBankConfigName("企业编码");
        enterpriseCode.setNullable(false);
        return new ArrayList<>(Collections.singletonList(enterpriseCode));
    }

    @Override
    public PropertyConfig getPropertyConfig() {
        return new PropertyConfig(Collections.singletonList(new PropertyConfigItem("auth_mode", "授权方式", true, true,
                Collections.singletonList("URL"), "URL")));
    }
}
