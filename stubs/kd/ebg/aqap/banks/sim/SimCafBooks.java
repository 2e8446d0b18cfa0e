/*
 * The simulated bank EBG_SIM: its deposits. Current to fixed and current to notice debit the current account
 * and open a deposit, numbered (reqNbr) "SIM" and the request's business number; fixed to current closes a
 * fixed deposit back to the current account; notice to current takes the amount asked (all of it if none) from
 * a notice deposit, paid out at the first query (submitted until then). A deposit above the balance, or an
 * unknown, closed or too small deposit, fails and moves no money. Each operation's state is kept by its id.
 */
package kd.ebg.aqap.banks.sim;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class SimCafBooks {

    private static final SimCafBooks INSTANCE = new SimCafBooks();

    /**
     * reqNbr to the deposit
     */
    private final Map<String, Deposit> deposits = new HashMap<>();

    /**
     * operation id to "state|message|reqNbr|amount"
     */
    private final Map<String, String> operations = new HashMap<>();

    /**
     * operation id to the notice withdrawal not yet paid out: "accNo|currency|amount"
     */
    private final Map<String, String> withdrawals = new HashMap<>();

    public static SimCafBooks getInstance() {
        return INSTANCE;
    }

    /**
     * "CAF|subBizType" then one line "id|accNo|currency|amount|reqNbr|detailBizNo" per operation, or "QUERYCAF"
     * then one line "id" per operation; answers "OK" then one line "id|state|message|reqNbr|amount" per
     * operation (state SUCCESS, SUBMITED, FAIL or UNKNOWN).
     */
    public synchronized String answer(String request) {
        String[] lines = request.split("\n");
        StringBuilder answer = new StringBuilder("OK");
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|", -1);
            String state;
            if (lines[0].startsWith("CAF|")) {
                state = operations.computeIfAbsent(fields[0], id -> operate(lines[0].substring(4), fields));
            } else if ("QUERYCAF".equals(lines[0])) {
                state = operations.getOrDefault(fields[0], "UNKNOWN|无此交易||");
                String withdrawal = withdrawals.remove(fields[0]);
                if (withdrawal != null) {
                    String[] paid = withdrawal.split("\\|");
                    SimBank.getInstance().addTransaction(paid[0], paid[1], new BigDecimal(paid[2]));
                    state = state.replace("SUBMITED|通知存款支取处理中", "SUCCESS|通知存款已支取");
                    operations.put(fields[0], state);
                }
            } else {
                return "ERROR|unknown request " + lines[0];
            }
            answer.append('\n').append(fields[0]).append('|').append(state);
        }
        return answer.toString();
    }

    private String operate(String subBizType, String[] fields) {
        SimBank bank = SimBank.getInstance();
        String accNo = fields[1];
        String currency = fields[2];
        BigDecimal amount = fields[3].isEmpty() ? null : new BigDecimal(fields[3]);
        Deposit deposit = deposits.get(fields[4]);
        if ("currentToFixed".equals(subBizType) || "currentToNotice".equals(subBizType)) {
            if (amount == null || amount.signum() <= 0) {
                return "FAIL|存款金额有误||";
            }
            if (amount.compareTo(bank.balanceAt(accNo, currency, LocalDate.now())) > 0) {
                return "FAIL|账户余额不足||";
            }
            bank.addTransaction(accNo, currency, amount.negate());
            String reqNbr = "SIM" + fields[5];
            deposits.put(reqNbr, new Deposit("currentToFixed".equals(subBizType), currency, amount));
            return "SUCCESS|存款已开立|" + reqNbr + "|" + amount;
        }
        boolean fixed = "fixedToCurrent".equals(subBizType);
        if (!fixed && !"noticeToCurrent".equals(subBizType)) {
            return "FAIL|不支持的业务" + subBizType + "||";
        }
        if (deposit == null || deposit.fixed != fixed || deposit.balance.signum() == 0) {
            return "FAIL|无此" + (fixed ? "定期" : "通知") + "存款或已支取|" + fields[4] + "|";
        }
        if (fixed || amount == null) {
            amount = deposit.balance;
        }
        if (amount.compareTo(deposit.balance) > 0) {
            return "FAIL|支取金额超过存款余额|" + fields[4] + "|";
        }
        deposit.balance = deposit.balance.subtract(amount);
        if (fixed) {
            bank.addTransaction(accNo, deposit.currency, amount);
            return "SUCCESS|定期存款已支取|" + fields[4] + "|" + amount;
        }
        withdrawals.put(fields[0], accNo + "|" + deposit.currency + "|" + amount);
        return "SUBMITED|通知存款支取处理中|" + fields[4] + "|" + amount;
    }

    static class Deposit {

        final boolean fixed;

        final String currency;

        BigDecimal balance;

        Deposit(boolean fixed, String currency, BigDecimal balance) {
            this.fixed = fixed;
            this.currency = currency;
            this.balance = balance;
        }
    }
}
