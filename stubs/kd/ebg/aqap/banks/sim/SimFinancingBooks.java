/*
 * The simulated bank EBG_SIM: its financing products and holdings. The products (code, name, currency in the
 * bank's codes, rate) come from the "financingProducts" part of seed.json. A buy moves the amount from the account
 * into its holding of that product, a redemption moves it back; either stays submitted until its first query,
 * which finds it done. A buy above the balance, a redemption above the holding or an unknown product fails and
 * moves no money. Each buy or redemption is kept with its state by its bank detail number.
 */
package kd.ebg.aqap.banks.sim;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;

public class SimFinancingBooks {

    private static final SimFinancingBooks INSTANCE = new SimFinancingBooks();

    private final List<JSONObject> products;

    /**
     * "accNo|productCode" to the amount held
     */
    private final Map<String, BigDecimal> holdings = new HashMap<>();

    /**
     * bank detail number to {state, message}
     */
    private final Map<String, String[]> states = new HashMap<>();

    private SimFinancingBooks() {
        try (InputStream in = SimFinancingBooks.class.getResourceAsStream("/seed.json")) {
            products = JSON.parseObject(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8))
                    .getJSONObject("simBank").getJSONArray("financingProducts").toJavaList(JSONObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public static SimFinancingBooks getInstance() {
        return INSTANCE;
    }

    /**
     * The products (productCode, productName, currency, rate), all or the one of that code.
     */
    public List<JSONObject> products(String productCode) {
        return products.stream().filter(product -> productCode == null || productCode.isEmpty()
                || productCode.equals(product.getString("productCode"))).collect(Collectors.toList());
    }

    /**
     * A buy ("B") or a redemption (any other type) of the amount; answers {state, message}. Sent again under the
     * same number, it answers the kept state.
     */
    public synchronized String[] submit(String no, String type, String accNo, String currency, String productCode,
                                        BigDecimal amount) {
        return states.computeIfAbsent(no, key -> {
            String holding = accNo + "|" + productCode;
            BigDecimal held = holdings.getOrDefault(holding, BigDecimal.ZERO);
            SimBank bank = SimBank.getInstance();
            if (products(productCode).isEmpty()) {
                return new String[]{"FAIL", "无此理财产品"};
            }
            if ("B".equals(type)) {
                if (amount.compareTo(bank.balanceAt(accNo, currency, LocalDate.now())) > 0) {
                    return new String[]{"FAIL", "账户余额不足"};
                }
                bank.addTransaction(accNo, currency, amount.negate());
                holdings.put(holding, held.add(amount));
                return new String[]{"SUBMITED", "申购已受理"};
            }
            if (amount.compareTo(held) > 0) {
                return new String[]{"FAIL", "理财持有金额不足"};
            }
            holdings.put(holding, held.subtract(amount));
            bank.addTransaction(accNo, currency, amount);
            return new String[]{"SUBMITED", "赎回已受理"};
        });
    }

    /**
     * The kept state of that buy or redemption; a submitted one is done now.
     */
    public synchronized String[] query(String no) {
        String[] state = states.get(no);
        if (state == null) {
            return new String[]{"UNKNOWN", "无此交易"};
        }
        if ("SUBMITED".equals(state[0])) {
            state = new String[]{"SUCCESS", "交易成功"};
            states.put(no, state);
        }
        return state;
    }
}
