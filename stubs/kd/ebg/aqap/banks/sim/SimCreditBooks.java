/*
 * The simulated bank EBG_SIM: its letters of credit, kept in memory. A letter is opened at once when its amount
 * is above zero (the bank gives it its number), else refused; the bank answers a kept letter's state, and lists
 * an account's opened letters. It answers text requests from its credit plug-ins (see answer()).
 */
package kd.ebg.aqap.banks.sim;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.credit.EBGCreditUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.OpenCreditDetail;

public class SimCreditBooks {

    /**
     * Letters of credit in one bank batch.
     */
    static final int BATCH_SIZE = 2;

    static final String OPENED = "OPENED";

    static final String REFUSED = "REFUSED";

    private static long nextCreditNo = 880001;

    private static final SimCreditBooks INSTANCE = new SimCreditBooks();

    /**
     * By the gateway's bank detail sequence number.
     */
    private final Map<String, Letter> letters = new LinkedHashMap<>();

    public static SimCreditBooks getInstance() {
        return INSTANCE;
    }

    /**
     * Answers a plug-in's request text, its fields split by "|", one letter a line after the first.
     * "OPEN|accNo" with lines "bankDetailSeqId|applicantCreditNum|currency|amount" opens the letters (a letter
     * already kept is not opened again) and "QUERY|accNo" with lines "bankDetailSeqId" asks for them: both answer
     * "OK" and a line "bankDetailSeqId|OPENED, REFUSED or NOT_FOUND|creditNo|message" a letter.
     * "LIST|accNo|creditNo|applicantCreditNum|startDate|endDate" (empty: any) answers "OK" and a line
     * "creditNo|applicantCreditNum|currency|amount|state|openDate" per opened letter of the account.
     */
    public synchronized String answer(String request) {
        String[] lines = request.split("\n");
        String[] head = lines[0].split("\\|", -1);
        StringBuilder answer = new StringBuilder("OK");
        if ("LIST".equals(head[0])) {
            for (Letter letter : letters.values()) {
                if (letter.accNo.equals(head[1]) && OPENED.equals(letter.state) && matches(head[2], letter.creditNo)
                        && matches(head[3], letter.applicantCreditNum) && (head[4].isEmpty()
                        || !letter.openDate.isBefore(LocalDate.parse(head[4]))) && (head[5].isEmpty()
                        || !letter.openDate.isAfter(LocalDate.parse(head[5])))) {
                    answer.append('\n').append(String.join("|", letter.creditNo, letter.applicantCreditNum,
                            letter.currency, letter.amount.toPlainString(), letter.state, letter.openDate.toString()));
                }
            }
            return answer.toString();
        }
        if (!"OPEN".equals(head[0]) && !"QUERY".equals(head[0])) {
            return "ERROR|unknown request " + head[0];
        }
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|", -1);
            Letter letter = letters.get(fields[0]);
            if (letter == null && "OPEN".equals(head[0])) {
                letter = new Letter(head[1], fields[1], fields[2], new BigDecimal(fields[3]));
                letters.put(fields[0], letter);
            }
            answer.append('\n').append(fields[0]).append('|').append(letter == null
                    ? "NOT_FOUND||" : letter.state + "|" + letter.creditNo + "|" + letter.message);
        }
        return answer.toString();
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    /**
     * The letters of an OPEN or QUERY answer, with their states: OPENED is SUCCESS, REFUSED is FAIL and
     * NOT_FOUND is UNKNOWN, the bank's state and message kept.
     */
    static List<OpenCreditDetail> parse(List<OpenCreditDetail> details, String response) {
        List<OpenCreditDetail> answered = new ArrayList<>(details.size());
        for (String[] fields : SimText.answerLines(response).values()) {
            for (OpenCreditDetail detail : details) {
                if (detail.getBankDetailSeqId().equals(fields[0])) {
                    PaymentState state = OPENED.equals(fields[1]) ? PaymentState.SUCCESS
                            : REFUSED.equals(fields[1]) ? PaymentState.FAIL : PaymentState.UNKNOWN;
                    EBGCreditUtils.setPaymentState(detail, state, "", fields[1], fields[3]);
                    detail.setCreditNo(fields[2].isEmpty() ? null : fields[2]);
                    answered.add(detail);
                }
            }
        }
        return answered;
    }

    static class Letter {

        final String accNo;

        final String applicantCreditNum;

        final String currency;

        final BigDecimal amount;

        final String state;

        final String creditNo;

        final String message;

        final LocalDate openDate = LocalDate.now();

        Letter(String accNo, String applicantCreditNum, String currency, BigDecimal amount) {
            this.accNo = accNo;
            this.applicantCreditNum = applicantCreditNum;
            this.currency = currency;
            this.amount = amount;
            boolean opened = amount.signum() > 0;
            this.state = opened ? OPENED : REFUSED;
            this.creditNo = opened ? "LC" + (nextCreditNo++) : "";
            this.message = opened ? "" : "开证金额须大于0";
        }
    }
}
