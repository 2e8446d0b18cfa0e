package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequestDetail;

/**
 * 赎回明细: 与申购明细同样的字段
 */
public class RedeemFinancingRequestDetail extends BuyFinancingRequestDetail {
}
