/*
 * The simulated bank EBG_SIM: a bank that keeps its books in memory, in this process.
 * An account opens at the bank when the bank first hears of it, with its opening balance from the
 * "simBank" part of seed.json (per account number, or the default); seeded transactions are dated
 * "daysAgo" days before today. A balance is the opening balance plus the transactions up to that day.
 */
package kd.ebg.aqap.banks.sim;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;

public class SimBank {

    public static final String BANK_VERSION = "EBG_SIM";

    private static final SimBank INSTANCE = new SimBank();

    private final Map<String, String> areaCodes = new HashMap<>();

    private final JSONObject openingBalances;

    private final BigDecimal defaultOpeningBalance;

    private final Map<String, BigDecimal> accounts = new HashMap<>();

    private final List<Transaction> transactions = new ArrayList<>();

    private SimBank() {
        try (InputStream in = SimBank.class.getResourceAsStream("/seed.json")) {
            JSONObject simBank = JSON.parseObject(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8))
                    .getJSONObject("simBank");
            for (Map.Entry<String, Object> entry : simBank.getJSONObject("areaCodes").entrySet()) {
                areaCodes.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            openingBalances = simBank.getJSONObject("openingBalances");
            defaultOpeningBalance = simBank.getBigDecimal("defaultOpeningBalance");
            for (JSONObject seeded : simBank.getJSONArray("transactions").toJavaList(JSONObject.class)) {
                transactions.add(new Transaction(seeded.getString("accNo"),
                        LocalDate.now().minusDays(seeded.getIntValue("daysAgo")).atTime(10, 0),
                        seeded.getBigDecimal("amount"), seeded.getString("explanation")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public static SimBank getInstance() {
        return INSTANCE;
    }

    public String getAreaCode(String city) {
        return areaCodes.get(city);
    }

    /**
     * The balance at the end of that day.
     */
    public synchronized BigDecimal balanceAt(String accNo, LocalDate day) {
        BigDecimal balance = accounts.computeIfAbsent(accNo, no -> openingBalances.containsKey(no)
                ? openingBalances.getBigDecimal(no) : defaultOpeningBalance);
        for (Transaction transaction : transactions) {
            if (transaction.accNo.equals(accNo) && !transaction.time.toLocalDate().isAfter(day)) {
                balance = balance.add(transaction.amount);
            }
        }
        return balance;
    }

    static class Transaction {

        final String accNo;

        final LocalDateTime time;

        final BigDecimal amount;

        final String explanation;

        Transaction(String accNo, LocalDateTime time, BigDecimal amount, String explanation) {
            this.accNo = accNo;
            this.time = time;
            this.amount = amount;
            this.explanation = explanation;
        }
    }
}
