package kd.ebg.aqap.business.payment.atomic;

/**
 * 银行插件: 付款实现类实现此接口时, 银行一次完成联动支付(母账户下拨、子账户对外付款)
 */
public interface INativeLinkPayable {
}
