/*
 * Prepares an open-credit detail by choosing its implementation class, package key and query
 * implementation class. completeBusiImplInfo first applies the subclass's default package key. By
 * subBizType, it then takes the open or modify implementation and key from the abstract hooks. Any
 * other type throws a service exception. setQueryImplClass runs last because it instantiates the
 * implementation class just stored. BankQueryOpenCreditTask later uses the query class name it
 * stores to look up IQueryOpenCredit.
 */
package kd.ebg.aqap.business.credit.openCredit.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.queryCredit.CreditConstants;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 开证预处理
 *
 */
public abstract class AbstractOpenCreditPretreatImpl implements IOpencreditPretreat {

    @Override
    public void completeBusiImplInfo(OpenCreditDetail openCreditDetail) {
        // Set first as a fallback. setPackageKey below replaces it only with a non-empty specific
        // key.
        openCreditDetail.setPackageKey(getDefautPackageKey(openCreditDetail));

        // A null subBizType throws NullPointerException at the equals call, not the service
        // exception below.
        String subBizType = openCreditDetail.getSubBizType();
        String implClass = "";
        String packageKey = "";
        // 不包含撤销操作
        if (subBizType.equals(CreditConstants.OPEN_CERDIE)){
            implClass = getOpenCreditImplClass();

            packageKey = getOpenCreditPackageKey(openCreditDetail);
        } else  if (subBizType.equals(CreditConstants.MODIFY_CREDIT)){
            implClass = getModifyCreditImplClass();

            packageKey = getModifyCreditPackageKey(openCreditDetail);
        }else{
            // Every other subBizType, including cancellation, is rejected here.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未找到%s业务的实现类型。", "AbstractOpenCreditPretreatImpl_2", "ebg-aqap-business",

                    new Object[0]), subBizType));
        }
        setImplClass(openCreditDetail, implClass, subBizType);
        setPackageKey(openCreditDetail, packageKey);

        setQueryImplClass(openCreditDetail);
    }

    protected void setQueryImplClass(OpenCreditDetail openCreditDetail) {
        try {
            // The implementation needs a public no-arg constructor and must extend
            // AbstractOpenCreditImpl. If it fails to load, construct or cast, the exception is
            // swallowed and queryImplClassName keeps its earlier value.
            AbstractOpenCreditImpl instance = (AbstractOpenCreditImpl) Class.forName(openCreditDetail.getImplClassName()).newInstance();

            openCreditDetail.setQueryImplClassName(instance.defaultQueryClass().getName());
        } catch (Exception e) {
        }
    }

    @Override
    public boolean match(OpenCreditDetail detail) {
        // Matches every detail, so subclasses that need to be chosen per detail must override it.
        return true;
    }

    /**
     * 获取默认包key
     *
     * @param detail
     * @return
     */
    protected abstract String getDefautPackageKey(OpenCreditDetail detail);

    /**
     * 开证  实现类
     *
     * @return
     */
    protected abstract String getOpenCreditImplClass();

    // 业务接口分包标识
    protected abstract String getOpenCreditPackageKey(OpenCreditDetail openCreditDetail);

    /**
     * 修改  实现类
     *
     * @return
     */
    protected abstract String getModifyCreditImplClass();

    // 业务接口分包标识
    protected abstract String getModifyCreditPackageKey(OpenCreditDetail openCreditDetail);

    /**
     * 给detail设置决定实现类的字段
     *
     * @param detail
     * @param implClass
     * @param subBizType
     */
    protected void setImplClass(OpenCreditDetail detail, String implClass, String subBizType) {
        // An empty class name from a hook stops preparation with a service exception naming the
        // subBizType.
        if (StringUtils.isEmpty(implClass)) throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未找到%S业务的实现类型。",
                "AbstractNotePayablePretreatImpl_3", "ebg-note-business", new Object[0]), subBizType));
        detail.setImplClassName(implClass);
    }

    protected void setPackageKey(OpenCreditDetail detail, String key) {
        // Empty keys are ignored, so the default key from getDefautPackageKey survives.
        if (!StringUtils.isEmpty(key)) {
            detail.setPackageKey(key);
        }
    }
}
