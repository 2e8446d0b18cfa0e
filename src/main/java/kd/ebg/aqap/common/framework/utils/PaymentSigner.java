package kd.ebg.aqap.common.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 付款签名: 受理时对付款的关键要素做摘要存于 aqap_bd_payment_sign, 提交银行前验证付款未被改动
 */
@Component
public class PaymentSigner {

    private static final String ENTITY = "aqap_bd_payment_sign";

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
        Map<String, PaymentInfo> byId = paymentInfos.stream().collect(Collectors.toMap(PaymentInfo::getId, info -> info));
        Map<String, String> hashes = new HashMap<>(16);
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "id,hash",
                new QFilter("id", "in", new ArrayList<>(byId.keySet())).toArray())) {
            hashes.put(byId.get(row.getString("id")).getDetailSeqID(), row.getString("hash"));
        }
        return hashes;
    }

    public boolean validate(PaymentInfo paymentInfo, String hash) {
        return hash(paymentInfo).equals(hash);
    }

    private String hash(PaymentInfo info) {
        String text = String.join("|", info.getId(), info.getAccNo(), info.getIncomeAccNo(), info.getIncomeAccName(),
                info.getIncomeBankName(), String.valueOf(info.getAmount()), info.getCurrency(), info.getDetailSeqID());
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
