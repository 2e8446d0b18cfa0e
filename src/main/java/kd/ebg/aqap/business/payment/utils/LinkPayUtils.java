/*
 * Helpers for linked payments. They find the last child account in a chain of up to five and fill
 * a blank bank address from province and city. They also prepare a one-step payment for packaging
 * and insertion and copy a pay detail into a link pay detail. The constants are the display texts
 * for each linked-payment stage.
 */
package kd.ebg.aqap.business.payment.utils;

import java.time.LocalDateTime;

import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

/**
 * 联动支付: 下拨(母→子)、对外付款(子→收款人), 付款失败时上划(子→母)
 */
public class LinkPayUtils {

    public static final String LINKPAY = "linkPay";

    public static final String LINKPAY_STATUS_ACCEPTED = "联动支付已受理";

    public static final String LINKPAY_STATUS_PROCESSING = "联动支付处理中";

    public static final String LINKPAY_STATUS_SUCCESS = "联动支付成功";

    public static final String LINKPAY_STATUS_FAIL = "联动支付失败";

    public static final String LINKPAY_STATUS_FAIL_TRANSUP = "对外付款失败，资金上划中";

    public static final String LINKPAY_STATUS_FAIL_TRANSUP_FAIL = "对外付款失败，资金上划失败";

    public static final String LINKPAY_STATUS_FAIL_TRANSUP_SUCCESS = "对外付款失败，资金已上划";

    public static final String LINKPAY_STATUS_FAIL_BATCH_FAIL = "对外付款失败";

    /**
     * 联动链上最后一个子账户(对外付款的账户)
     */
    public static String getLastChildAcnt(LinkPaymentInfo info) {
        // Arguments go deepest first, child 5 down to child 1, so the first non-blank one is the
        // deepest filled level.
        return getLastChildAcnt(info.getChildAcnt5(), info.getChildAcnt4(), info.getChildAcnt3(), info.getChildAcnt2(),
                info.getChildAcnt1());
    }

    public static String getLastChildAcnt(LinkPayRequest request) {
        LinkPayRequestBody body = request.getBody();
        return getLastChildAcnt(body.getChildAcnt5(), body.getChildAcnt4(), body.getChildAcnt3(), body.getChildAcnt2(),
                body.getChildAcnt1());
    }

    /**
     * Example: child1 "A" and child2 "B" with the rest blank gives "B". All blank gives an empty
     * string, never null.
     */
    private static String getLastChildAcnt(String... children) {
        for (String child : children) {
            if (StrUtil.isNotBlank(child)) {
                return child;
            }
        }
        return "";
    }

    /**
     * 账户的开户地址为空时以省市补齐
     */
    public static BankAcnt convertAddress(BankAcnt acnt) {
        // Acts only when the address is blank and a city exists, and changes and returns the same
        // object. Province "P" with city "C" gives "PC"; a null province gives just "C".
        if (StrUtil.isBlank(acnt.getBankAddress()) && StrUtil.isNotBlank(acnt.getCity())) {
            acnt.setBankAddress((acnt.getProvince() == null ? "" : acnt.getProvince()) + acnt.getCity());
        }
        return acnt;
    }

    /**
     * 联动支付的一步付款打包前的处理: 打包键, 已打包状态
     */
    public static void pretreatment(PaymentInfo info) {
        // The key includes the detail sequence ID, so each linked payment forms its own package,
        // e.g. "accNo=1;linkpayType=2;detailSeqID=9;".
        info.setPackageKey("accNo=" + info.getAccNo() + ";linkpayType=" + info.getLinkpayType() + ";detailSeqID="
                + info.getDetailSeqID() + ";");
        // The state goes straight to packaged, with both display names kept consistent with it.
        info.setStatus(PaymentState.PACKAGED.getId());
        info.setStatusName(PaymentState.PACKAGED.getEnName());
        info.setStatusMsg(PaymentState.PACKAGED.getCnName());
    }

    /**
     * 联动支付的一步付款插入前的初始化: 银行币别, 插入时间, 所属节点
     */
    public static void initLinkPaymentInfo(PaymentInfo info, String currency) {
        info.setIsoCurrencyCode(currency);
        // The ISO code is kept as given. The currency becomes the bank-specific code for this bank
        // version and tenant, and payCurrency copies it, so this line must come first.
        info.setCurrency(CurrencyUtils.convert2Bank(currency, info.getBankVersionID(), info.getCustomID()));
        info.setPayCurrency(info.getCurrency());
        info.setInsertTime(LocalDateTime.now());
        // The sync count starts at zero, and the node ID records which node inserted the payment.
        info.setSyncCount(0);
        info.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
    }

    public static LinkPayDetail convertPaymentDetail2LinkPayDetail(PayDetail payDetail) {
        // Each call returns a new LinkPayDetail.
        LinkPayDetail detail = new LinkPayDetail();
        FieldUtils.fieldsCopy(payDetail, detail);
        return detail;
    }
}
