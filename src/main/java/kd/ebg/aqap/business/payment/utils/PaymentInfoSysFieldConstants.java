/*
 * Key names used inside the JSON kept in a payment's reversed system field.
 */
package kd.ebg.aqap.business.payment.utils;

/**
 * 付款系统字段(reversedSysField)中的键
 */
public class PaymentInfoSysFieldConstants {

    public static final String BANK_BATCH_SEQ_ID = "bankBatchSeqId";
}
