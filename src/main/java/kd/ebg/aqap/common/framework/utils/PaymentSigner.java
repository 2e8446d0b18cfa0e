/*
 * Signs payments and checks them later. sign computes an HMAC-SHA256 over eight fields of each
 * payment and saves it under the payment id, getPaymentHash reads the saved hashes back keyed by
 * detail sequence ID, and validate recomputes a payment's hash and compares. All three use one key
 * that is fixed when the class loads, so a saved hash matches only where the same key is in
 * effect.
 */
package kd.ebg.aqap.common.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 付款签名: 受理时对付款的关键要素以密钥做 HMAC-SHA256 存于 aqap_bd_payment_sign, 提交银行前验证付款未被改动
 */
@Component
public class PaymentSigner {

    private static final String ENTITY = "aqap_bd_payment_sign";

    /**
     * 签名密钥: 设置 ebg.sign.key (或 EBG_SIGN_KEY), 各节点相同; 未设置时本进程随机生成
     */
    private static final byte[] KEY = signKey();

    private static byte[] signKey() {
        // The system property takes precedence over the environment variable; the environment
        // value is read first and used as the property's default.
        String key = System.getProperty("ebg.sign.key", System.getenv("EBG_SIGN_KEY"));
        if (key != null) {
            // The key string is used as its UTF-8 bytes.
            return key.getBytes(StandardCharsets.UTF_8);
        }
        // With neither setting present, 32 bytes from SecureRandom serve as the key for as long as
        // this loaded class lives.
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        return random;
    }

    /**
     * Builds one row per payment, holding the id and hash, and saves all of them in a single call.
     */
    public void sign(List<PaymentInfo> paymentInfos) {
        List<DynamicObject> rows = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo info : paymentInfos) {
            DynamicObject row = new DynamicObject(ENTITY);
            row.set("id", info.getId());
            row.set("hash", hash(info));
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }

    /**
     * 付款的签名, 按明细流水号
     */
    public Map<String, String> getPaymentHash(List<PaymentInfo> paymentInfos) {
        // Collectors.toMap throws IllegalStateException if two payments share an id.
        Map<String, PaymentInfo> byId = paymentInfos.stream().collect(Collectors.toMap(PaymentInfo::getId, info -> info));
        Map<String, String> hashes = new HashMap<>(16);
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "id,hash",
                new QFilter("id", "in", new ArrayList<>(byId.keySet())).toArray())) {
            // Rows are matched back to their payment by id, but the result is keyed by detail
            // sequence ID; payments with no saved row are left out.
            hashes.put(byId.get(row.getString("id")).getDetailSeqID(), row.getString("hash"));
        }
        return hashes;
    }

    public boolean validate(PaymentInfo paymentInfo, String hash) {
        // Recomputes the hash with the current key and compares it exactly; a null hash gives
        // false.
        return hash(paymentInfo).equals(hash);
    }

    private String hash(PaymentInfo info) {
        // Fields are joined with '|', and a null field becomes the text "null". The amount enters
        // in its String.valueOf form, so any change in its text form changes the hash.
        String text = String.join("|", info.getId(), info.getAccNo(), info.getIncomeAccNo(), info.getIncomeAccName(),
                info.getIncomeBankName(), String.valueOf(info.getAmount()), info.getCurrency(), info.getDetailSeqID());
        try {
            StringBuilder hex = new StringBuilder();
            // A new Mac is created on each call, so no Mac instance is shared between threads.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            // The 32-byte MAC becomes 64 lowercase hex characters, two for each byte via %02x.
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Checked crypto exceptions are rethrown as unchecked ones.
            throw new IllegalStateException(e);
        }
    }
}
