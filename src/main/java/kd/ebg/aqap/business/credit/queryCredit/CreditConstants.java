/*
 * Sub-business type keys for credit queries: the reply, hold and info values drive implementation
 * lookup and the paging choice.
 */
package kd.ebg.aqap.business.credit.queryCredit;

public class CreditConstants {
    public static final String CREDIT_REPLY = "reply";
    public static final String CREDIT_HOLD = "hold";
    public static final String CREDIT_INFO = "info";
    /**
     * 开证接口,新增信用证接口
     */
    public static final String OPEN_CERDIE = "openCredit";
    /**
     * 修改信用证
     */
    public static final String MODIFY_CREDIT = "modifyCredit";
}
