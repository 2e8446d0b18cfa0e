/*
 * The simulated bank EBG_SIM: answers a city's area code when an account is synchronised.
 */
package kd.ebg.aqap.banks.sim;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.business.account.atomic.ISyncAccount;

public class SimSyncAccountImpl implements ISyncAccount {

    @Override
    public Map<String, String> getAreaCodeAndCnap(String city) {
        Map<String, String> map = new HashMap<>(2);
        map.put("AREACODE", SimBank.getInstance().getAreaCode(city));
        return map;
    }
}
