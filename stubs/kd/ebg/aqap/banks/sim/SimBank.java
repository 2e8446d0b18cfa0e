/*
 * The simulated bank EBG_SIM: a bank that keeps its books in memory, in this process.
 * An account opens at the bank when the bank first hears of it, with its opening balance from the
 * "simBank" part of seed.json (per account number, or the default); seeded transactions are dated
 * "daysAgo" days before today. A balance is the opening balance plus the transactions in that currency
 * (the bank's own codes) up to that day. It answers text requests from its plug-ins (see answer()).
 */
package kd.ebg.aqap.banks.sim;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;

public class SimBank {

    public static final String BANK_VERSION = "EBG_SIM";

    /**
     * Transactions in one page of a detail answer.
     */
    static final int PAGE_SIZE = 2;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static long nextDetailNo = 100001;

    private static final SimBank INSTANCE = new SimBank();

    private final Map<String, String> areaCodes = new HashMap<>();

    private final JSONObject openingBalances;

    private final BigDecimal defaultOpeningBalance;

    private final List<String> closedAccounts;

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
            closedAccounts = simBank.getJSONArray("closedAccounts").toJavaList(String.class);
            for (JSONObject seeded : simBank.getJSONArray("transactions").toJavaList(JSONObject.class)) {
                transactions.add(new Transaction(seeded.getString("accNo"), seeded.getString("currency"),
                        LocalDate.now().minusDays(seeded.getIntValue("daysAgo")).atTime(10, 0),
                        seeded.getBigDecimal("amount")));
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
     * Whether the account was closed (seed.json "closedAccounts"): the bank takes no payment to it.
     */
    public boolean isClosed(String accNo) {
        return closedAccounts.contains(accNo);
    }

    /**
     * The balance at the end of that day.
     */
    public synchronized BigDecimal balanceAt(String accNo, String currency, LocalDate day) {
        BigDecimal balance = accounts.computeIfAbsent(accNo, no -> openingBalances.containsKey(no)
                ? openingBalances.getBigDecimal(no) : defaultOpeningBalance);
        for (Transaction transaction : transactions) {
            if (transaction.accNo.equals(accNo) && transaction.currency.equals(currency)
                    && !transaction.time.toLocalDate().isAfter(day)) {
                balance = balance.add(transaction.amount);
            }
        }
        return balance;
    }

    /**
     * Books a transaction of now on the account (a debit is negative).
     */
    public synchronized void addTransaction(String accNo, String currency, BigDecimal amount) {
        transactions.add(new Transaction(accNo, currency, LocalDateTime.now(), amount));
    }

    /**
     * Answers a plug-in's request text.
     * "DETAIL|accNo|currency|startDate|endDate|page" answers "OK|page|Y or N (last page)" and one line
     * "bankDetailNo|time|debit|credit|currency" per transaction of that page (pages from 0).
     */
    public synchronized String answer(String request) {
        String[] fields = request.split("\\|");
        if (!"DETAIL".equals(fields[0])) {
            return "ERROR|unknown request " + fields[0];
        }
        LocalDate start = LocalDate.parse(fields[3]);
        LocalDate end = LocalDate.parse(fields[4]);
        int page = Integer.parseInt(fields[5]);
        List<Transaction> found = new ArrayList<>();
        for (Transaction transaction : transactions) {
            LocalDate day = transaction.time.toLocalDate();
            if (transaction.accNo.equals(fields[1]) && transaction.currency.equals(fields[2])
                    && !day.isBefore(start) && !day.isAfter(end)) {
                found.add(transaction);
            }
        }
        found.sort(Comparator.comparing(transaction -> transaction.time));
        int from = Math.min(page * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        StringBuilder answer = new StringBuilder("OK|" + page + "|" + (to == found.size() ? "Y" : "N"));
        for (Transaction transaction : found.subList(from, to)) {
            boolean debit = transaction.amount.signum() < 0;
            answer.append('\n').append(transaction.bankDetailNo).append('|').append(transaction.time.format(TIME))
                    .append('|').append(debit ? transaction.amount.negate() : BigDecimal.ZERO)
                    .append('|').append(debit ? BigDecimal.ZERO : transaction.amount)
                    .append('|').append(transaction.currency);
        }
        return answer.toString();
    }

    static class Transaction {

        final String bankDetailNo;

        final String accNo;

        final String currency;

        final LocalDateTime time;

        final BigDecimal amount;

        Transaction(String accNo, String currency, LocalDateTime time, BigDecimal amount) {
            this.bankDetailNo = "SIM" + (nextDetailNo++);
            this.accNo = accNo;
            this.currency = currency;
            this.time = time;
            this.amount = amount;
        }
    }
}
