package kd.ebg.aqap.business.currentandfixed.util;

/**
 * 定活互转请求的校验, 与付款的相同
 */
public class CheckUtil extends kd.ebg.aqap.business.payment.utils.CheckUtil {
}
