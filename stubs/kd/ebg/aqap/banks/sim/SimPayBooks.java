/*
 * The simulated bank EBG_SIM: its payments. A payment debits the payer at once; a payee at this bank (its bank
 * name names the simulated bank) is credited at once and the payment succeeds; a payee at another bank is paid
 * through clearing, so the payment stays submitted until its first query, which finds it paid. A payment above
 * the payer's balance, or to a closed account at this bank, fails and moves no money. Each payment's state is kept by its bank detail number.
 */
package kd.ebg.aqap.banks.sim;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class SimPayBooks {

    private static final SimPayBooks INSTANCE = new SimPayBooks();

    /**
     * bank detail number to "state|message"
     */
    private final Map<String, String> payments = new HashMap<>();

    public static SimPayBooks getInstance() {
        return INSTANCE;
    }

    /**
     * "PAY" then one line "bankDetailSeqID|accNo|currency|incomeAccNo|incomeBankName|amount" per payment, or
     * "QUERYPAY" then one line "bankDetailSeqID" per payment; answers "OK" then one line
     * "bankDetailSeqID|state|message" per payment (state SUCCESS, SUBMITED, FAIL or UNKNOWN).
     */
    public synchronized String answer(String request) {
        String[] lines = request.split("\n");
        StringBuilder answer = new StringBuilder("OK");
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|", -1);
            String state;
            if ("PAY".equals(lines[0])) {
                state = payments.computeIfAbsent(fields[0], no -> pay(fields));
            } else if ("QUERYPAY".equals(lines[0])) {
                state = payments.getOrDefault(fields[0], "UNKNOWN|无此交易");
                if (state.startsWith("SUBMITED")) {
                    state = "SUCCESS|跨行清算成功";
                    payments.put(fields[0], state);
                }
            } else {
                return "ERROR|unknown request " + lines[0];
            }
            answer.append('\n').append(fields[0]).append('|').append(state);
        }
        return answer.toString();
    }

    private String pay(String[] fields) {
        SimBank bank = SimBank.getInstance();
        BigDecimal amount = new BigDecimal(fields[5]);
        if (amount.compareTo(bank.balanceAt(fields[1], fields[2], LocalDate.now())) > 0) {
            return "FAIL|账户余额不足";
        }
        if (fields[4].contains("模拟银行") && bank.isClosed(fields[3])) {
            return "FAIL|收款账户已销户";
        }
        bank.addTransaction(fields[1], fields[2], amount.negate());
        if (fields[4].contains("模拟银行")) {
            bank.addTransaction(fields[3], fields[2], amount);
            return "SUCCESS|交易成功";
        }
        return "SUBMITED|跨行清算中";
    }
}
