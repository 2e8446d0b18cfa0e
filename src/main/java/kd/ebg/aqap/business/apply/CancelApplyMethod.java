/*
 * Handles a client request to cancel an online agreement for one account. executeClientRequest
 * checks that the account number is present and looks the account up by that number and the
 * header's customId. It lets only three bank version ids through, then calls apply. apply picks
 * the bank-specific IApply implementation, fills the context and sends the converted request. The
 * bank's reply is not inspected, so the body is marked successful whenever nothing throws.
 */
package kd.ebg.aqap.business.apply;

import com.google.common.base.Preconditions;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.apply.atomic.IApply;
import kd.ebg.aqap.business.apply.bank.BankApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankApplyResponse;
import kd.ebg.aqap.business.apply.utils.ApplyConvert;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.common.entity.biz.apply.CancelApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.CancelApplyResponse;
import kd.ebg.aqap.common.entity.biz.apply.CancelApplyResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

import org.slf4j.MDC;

/**
 * 描述: 申请取消协议接口解析实现类
 **/
public class CancelApplyMethod implements EBServiceMethod<CancelApplyRequest, CancelApplyResponse> {

    /**
     * Filled from the Spring context at the start of each executeClientRequest call rather than in
     * a constructor.
     */
    private BankAcntRepository bankAcntRepository;

    @Override
    public CancelApplyResponse executeClientRequest(CancelApplyRequest cancelApplyRequest, EBContext ebContext) {
        CancelApplyResponse response = new CancelApplyResponse();

        // Only a null account number is rejected here, by Guava's IllegalArgumentException
        // carrying the localized tip; an empty string goes on to the lookup.
        Preconditions.checkArgument(Objects.nonNull(cancelApplyRequest.getBody().getAccNo()), MultiLang.getAccountEmptyTip());

        bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);

        String customID = cancelApplyRequest.getHeader().getCustomId();
        // The account must match both the number and the header's customId, so the same number
        // registered under another customer yields null.
        BankAcnt bankAcnt = bankAcntRepository.findByAccNoAndCustomID(cancelApplyRequest.getBody().getAccNo(), customID);
        if(bankAcnt == null){
            //检查具体账号是否存在
            throw EBExceiptionUtil.preCheckException(MultiLang.getAccountIsEmptyTip());
        }

        String bankVersionID = bankAcnt.getBankVersionId();

        // Comparison is exact and case-sensitive against these three literals; any other version
        // id, including null, ends in a pre-check exception before the bank is contacted.
        if (!("PAB_OPA".equals(bankVersionID) || "GDB_OPA".equals(bankVersionID) || "BOCOM_OPA".equals(bankVersionID))) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("当前银行暂不支持在线解约","CancelApplyMethod_0","ebg-aqap-business",new Object[0]));
        }

        //直接将解约类型D传给前置机
        apply(bankVersionID, bankAcnt.getBankLoginId(), cancelApplyRequest, ebContext, "D");

        // Reached only when apply returned normally; its EBBankApplyResponse is not read.
        CancelApplyResponseBody body = new CancelApplyResponseBody();
        body.setSuccess(true);
        response.setBody(body);

        return response;
    }

    /**
     * Resolves the IApply implementation for the version id and records the version and login ids
     * on the given context before EBContext.initParameter runs. It converts the request, stamps
     * applyType and returns the bank's response unchanged.
     */
    public EBBankApplyResponse apply(String bankVersionID, String bankLoginID, CancelApplyRequest cancelApplyRequest, EBContext ebContext, String applyType) {

        IApply bankApply = BankBundleManager.getInstance().getImpl(bankVersionID, IApply.class, cancelApplyRequest);
        ebContext.setBankVersionID(bankVersionID);
        ebContext.setBankLoginID(bankLoginID);
        EBContext.initParameter();
        BankApplyRequest applyRequest = ApplyConvert.convert(cancelApplyRequest);
        applyRequest.setApplyType(applyType);
        EBBankApplyResponse response;
        // The MDC tag marks log lines of this thread as bank traffic only for the duration of the
        // bank call; finally restores bussiness_process even when the call throws.
        MDC.put("bussiness_type", "bussiness_bank");
        try {
            response = bankApply.apply(applyRequest);
        } finally {
            MDC.put("bussiness_type", "bussiness_process");
        }
        return response;
    }

    /**
     * Returns false; the account is instead looked up inside executeClientRequest by number and
     * customer id.
     */
    public boolean needCheckAccNo() {
        return false;
    }

    public String bizName() {
        return "cancelApply";
    }
}
