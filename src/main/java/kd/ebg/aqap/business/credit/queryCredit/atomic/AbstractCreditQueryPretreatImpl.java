/*
 * Preprocessing step that maps a credit query's sub-business type to the name of the bank-specific
 * class that will serve it. Subclasses name the class for each of the three supported types, and
 * the choice is written onto the request. An unknown sub-type, or a subclass returning an empty
 * class name, fails with the same localized service exception.
 */
package kd.ebg.aqap.business.credit.queryCredit.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.queryCredit.CreditConstants;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractCreditQueryPretreatImpl implements
        ICreditDetailPretreat {
    @Override
    public void completeBusiImplInfo(QueryCreditRequest queryCreditRequest) {
        String subBizType = queryCreditRequest.getHeader().getSubBizType();
        String implClass = "";
        if (subBizType.equals(CreditConstants.CREDIT_REPLY)) {
            implClass = getReplyClass();
        } else if (subBizType.equals(CreditConstants.CREDIT_HOLD)) {
            implClass = getHoldClass();
        } else if (subBizType.equals(CreditConstants.CREDIT_INFO)) {
            implClass = getInfoClass();
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未找到%s业务的实现类型。", "AbstractCreditQueryPretreatImpl_0", "ebg-aqap-business", new Object[0]), subBizType));
        }
        setImplClass(queryCreditRequest, implClass, subBizType);
    }

    protected abstract String getReplyClass();

    protected abstract String getHoldClass();

    protected abstract String getInfoClass();

    protected void setImplClass(QueryCreditRequest queryCreditRequest, String implClass, String subBizType) {
        if (StringUtils.isEmpty(implClass)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未找到%s业务的实现类型。", "AbstractCreditQueryPretreatImpl_0", "ebg-aqap-business", new Object[0]), subBizType));
        }

        queryCreditRequest.setImplClassName(implClass);
    }
}
