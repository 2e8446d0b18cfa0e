/*
 * Stamps a payment state and bank feedback onto letter-of-credit detail records. The single-record
 * setPaymentState overloads copy the state's id, English name and Chinese name, and write error
 * text, bank status code and bank message only when non-blank, so a blank argument keeps the
 * record's earlier value. The list overloads run the single-record version on each element and
 * then stamp the current time through the single-record setPaymentUpdateTimeAndStatus. The list
 * form of setPaymentUpdateTimeAndStatus instead rebuilds the name fields from each record's stored
 * status id.
 */
package kd.ebg.aqap.business.credit;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.utils.string.StrUtil;

public class EBGCreditUtils {
    
	
	
	/**
	 * LocalDateTime.now() is called once per record inside the loop, so records in one batch can
	 * carry slightly different update times.
	 */
	public static void setPaymentState(List<OpenCreditDetail> paymentInfos, PaymentState state,
                                              String errorMsg,
                                              String bankStatus,
                                              String bankMsg
    ) {
        for(OpenCreditDetail info : paymentInfos){
            setPaymentState(info,state,errorMsg,bankStatus,bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }
	/**
     * 设置状态
     *
     * @param paymentInfo 支付对象
     * @param state  状态
     * @param errorMsg 错误消息
     * @param bankStatus 银行状态码
     * @param bankMsg 银行状态说明
     */
    public static void setPaymentState(OpenCreditDetail paymentInfo, PaymentState state,
                                       String errorMsg,
                                       String bankStatus,
                                       String bankMsg
    ) {
        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(state.getCnName());
        if (StrUtil.isNotBlank(errorMsg)) {
            // Long error text is cut to its first 250 characters plus "...", so the stored text is
            // at most 253 characters; a 300-character message is stored as 253.
            if (errorMsg.length() > 250) {
                paymentInfo.setErrorMsg(errorMsg.substring(0, 250) + "...");
            } else {
                paymentInfo.setErrorMsg(errorMsg);
            }
        }
        if (StrUtil.isNotBlank(bankStatus)) {
            paymentInfo.setBankStatus(bankStatus);
        }
        if (StrUtil.isNotBlank(bankMsg)) {
            paymentInfo.setBankMsg(bankMsg);
        }
    }
    /**
     * Despite its name, this overload sets only the update time and leaves every status field
     * unchanged.
     */
    public static void setPaymentUpdateTimeAndStatus(OpenCreditDetail paymentInfo, LocalDateTime updateTime) {
    	paymentInfo.setUpdateTime(updateTime);
    }
    public static void setPaymentUpdateTimeAndStatus(List<OpenCreditDetail> paymentInfos, LocalDateTime updateTime) {
        for(OpenCreditDetail info : paymentInfos){
            info.setUpdateTime(updateTime);
            // The state is looked up from the id already on the record, so the English and Chinese
            // names are rewritten to match that id rather than any state passed elsewhere.
            PaymentState state = PaymentState.getEnumById(info.getStatus());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
        }
    }
    /**
     * Same flow as the overload above but without an error message, so each record's existing
     * error text is left as it was.
     */
    public static void setPaymentState(List<OpenCreditDetail> paymentInfos, PaymentState state,
                                              String bankStatus,
                                              String bankMsg
    ) {
        for(OpenCreditDetail info : paymentInfos){
            setPaymentState(info,state,bankStatus,bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }
    /**
     * 设置状态
     *
     * @param paymentInfo 支付对象
     * @param state  状态
     * @param bankStatus 银行状态码
     * @param bankMsg 银行状态说明
     */
    public static void setPaymentState(OpenCreditDetail paymentInfo, PaymentState state,
                                       String bankStatus,
                                       String bankMsg
    ) {
        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(state.getCnName());
        if (StrUtil.isNotBlank(bankStatus)) {
            paymentInfo.setBankStatus(bankStatus);
        }
        if (StrUtil.isNotBlank(bankMsg)) {
            paymentInfo.setBankMsg(bankMsg);
        }
    }
}
