/*
 * The simulated bank EBG_SIM: its overseas remittances, booked as payments on the same books (SimPayBooks). A
 * remittance needs the payee's country and a well-formed SWIFT code of the payee's bank, or else of the proxy
 * bank; without them it fails and moves no money. A remittance goes through SWIFT, so it stays submitted until
 * its first query, which finds it paid.
 */
package kd.ebg.aqap.banks.sim;

public class SimRemitBooks {

    private static final String SWIFT = "[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?";

    /**
     * "REMIT" then one line "bankDetailSeqID|accNo|currency|incomeAccNo|incomeSwiftCode|proxyBankSwiftCode|
     * incomeCountry|amount" per remittance; answers as SimPayBooks does.
     */
    public static String answer(String request) {
        String[] lines = request.split("\n");
        if (!"REMIT".equals(lines[0])) {
            return "ERROR|unknown request " + lines[0];
        }
        StringBuilder pay = new StringBuilder("PAY");
        StringBuilder refused = new StringBuilder();
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|", -1);
            String swift = fields[4].isEmpty() ? fields[5] : fields[4];
            if (fields[6].isEmpty() || !swift.matches(SWIFT)) {
                refused.append('\n').append(fields[0]).append("|FAIL|收款方国家或SWIFT代码有误");
            } else {
                pay.append('\n').append(String.join("|", fields[0], fields[1], fields[2], fields[3], "SWIFT " + swift,
                        fields[7]));
            }
        }
        return SimPayBooks.getInstance().answer(pay.toString()) + refused;
    }
}
