/*
 * The simulated bank EBG_SIM: its bank plug-in bundle, registered in META-INF/services.
 */
package kd.ebg.aqap.banks.sim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.framework.frame.BankBundle;

public class SimBankBundle implements BankBundle {

    @Override
    public String getBankVersionID() {
        return SimBank.BANK_VERSION;
    }

    @Override
    public String getBankShortName() {
        return "SIM";
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }

    @Override
    public boolean isForeignBank() {
        return false;
    }

    @Override
    public List<String> getKeyWords() {
        return Arrays.asList("模拟银行", "SIM");
    }

    @Override
    public List<Class<?>> getImplClasses() {
        return new ArrayList<>(Arrays.asList(SimSyncAccountImpl.class, SimBalanceImpl.class, SimHisBalanceImpl.class,
                SimDetailImpl.class,
                SimPretreatImpl.class, SimPayImpl.class, SimQueryPayImpl.class,
                SimNativeLinkPayImpl.class,
                SimCurAndFixedImpl.class, SimQueryCurAndFixedImpl.class,
                SimOverseaPayImpl.class,
                SimQueryFinancingImpl.class, SimFinancingImpl.class, SimQueryFinancingStateImpl.class,
                SimBalanceStatementImpl.class, SimBalanceReconciliationImpl.class, SimQueryBalanceReconciliationImpl.class,
                SimOpenCreditPretreatImpl.class, SimOpenCreditImpl.class, SimQueryOpenCreditImpl.class,
                SimCreditQueryPretreatImpl.class, SimCreditQueryImpl.class));
    }
}
