/*
 * The simulated bank as PAB_OPA: its sign-up agreements, in memory. Signing ("A") an account opens an agreement
 * with a voucher number and an authorisation URL on 127.0.0.1; an account has one signed agreement at a time.
 * Cancelling ("D") ends the customer's signed agreement of the account.
 */
package kd.ebg.aqap.banks.sim;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class SimApplyBooks {

    static final String SIGNED = "A";

    static final String CANCELLED = "D";

    private static final SimApplyBooks INSTANCE = new SimApplyBooks();

    private long nextVoucher = 1;

    private final Map<String, Agreement> agreements = new LinkedHashMap<>();

    public static SimApplyBooks getInstance() {
        return INSTANCE;
    }

    synchronized Agreement sign(String customerID, String accNo) {
        if (signed(accNo) != null) {
            throw EBExceiptionUtil.serviceException(String.format("账号%s已签约，请先解约", accNo));
        }
        Agreement agreement = new Agreement(String.format("PAB%08d", nextVoucher++), customerID, accNo);
        agreements.put(agreement.voucher, agreement);
        return agreement;
    }

    synchronized Agreement cancel(String customerID, String accNo) {
        Agreement agreement = signed(accNo);
        if (agreement == null || !agreement.customerID.equals(customerID)) {
            throw EBExceiptionUtil.serviceException(String.format("账号%s没有本客户的有效签约协议", accNo));
        }
        agreement.status = CANCELLED;
        return agreement;
    }

    synchronized Agreement find(String accNo, String voucher) {
        Agreement agreement = agreements.get(voucher);
        if (agreement == null || !agreement.accNo.equals(accNo)) {
            throw EBExceiptionUtil.serviceException(String.format("账号%1$s没有签约流水号为%2$s的协议", accNo, voucher));
        }
        return agreement;
    }

    private Agreement signed(String accNo) {
        for (Agreement agreement : agreements.values()) {
            if (agreement.accNo.equals(accNo) && SIGNED.equals(agreement.status)) {
                return agreement;
            }
        }
        return null;
    }

    static class Agreement {

        final String voucher;

        final String customerID;

        final String accNo;

        volatile String status = SIGNED;

        Agreement(String voucher, String customerID, String accNo) {
            this.voucher = voucher;
            this.customerID = customerID;
            this.accNo = accNo;
        }

        String authURL() {
            return "http://127.0.0.1/sim/pab/auth?thirdVoucher=" + voucher;
        }
    }
}
