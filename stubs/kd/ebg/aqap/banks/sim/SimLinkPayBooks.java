/*
 * The simulated bank EBG_SIM: its native link payments. The bank moves the amount down from the parent account to
 * the child, pays the payee from the child as a plain payment (see SimPayBooks, which keeps its state), and moves
 * the amount back up when that payment fails. A parent without the amount fails the link payment and moves nothing.
 */
package kd.ebg.aqap.banks.sim;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class SimLinkPayBooks {

    private static final SimLinkPayBooks INSTANCE = new SimLinkPayBooks();

    /**
     * bank detail number to the answered line "bankDetailSeqID|state|message"
     */
    private final Map<String, String> payments = new HashMap<>();

    public static SimLinkPayBooks getInstance() {
        return INSTANCE;
    }

    /**
     * "PAY" then one line "bankDetailSeqID|accNo|currency|incomeAccNo|incomeBankName|amount|parentAccNo" per
     * payment; answers as SimPayBooks does.
     */
    public synchronized String answer(String request) {
        String[] lines = request.split("\n");
        StringBuilder answer = new StringBuilder("OK");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            answer.append('\n').append(payments.computeIfAbsent(line.substring(0, line.indexOf('|')), no -> pay(line)));
        }
        return answer.toString();
    }

    private String pay(String line) {
        int cut = line.lastIndexOf('|');
        String payment = line.substring(0, cut);
        String parent = line.substring(cut + 1);
        String[] fields = payment.split("\\|", -1);
        SimBank bank = SimBank.getInstance();
        BigDecimal amount = new BigDecimal(fields[5]);
        if (amount.compareTo(bank.balanceAt(parent, fields[2], LocalDate.now())) > 0) {
            return fields[0] + "|FAIL|母账户余额不足";
        }
        bank.addTransaction(parent, fields[2], amount.negate());
        bank.addTransaction(fields[1], fields[2], amount);
        String answer = SimPayBooks.getInstance().answer("PAY\n" + payment).split("\n")[1];
        if (answer.startsWith(fields[0] + "|FAIL")) {
            bank.addTransaction(fields[1], fields[2], amount.negate());
            bank.addTransaction(parent, fields[2], amount);
        }
        return answer;
    }
}
