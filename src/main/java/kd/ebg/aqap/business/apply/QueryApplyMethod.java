/*
 * Queries the state of an agreement application for one account. Null account numbers and null
 * signing serial numbers (thirdVoucher) are rejected. The account is found by number and the
 * header's customId, and the converted request goes to the IQueryApply implementation for that
 * account's bank version. Unlike the cancel flow, any bank version is accepted and the context's
 * bank ids are not set here. Properties of the bank's answer are copied into the response body by
 * name.
 */
package kd.ebg.aqap.business.apply;

import com.google.common.base.Preconditions;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.apply.atomic.IQueryApply;
import kd.ebg.aqap.business.apply.bank.BankQueryApplyRequest;
import kd.ebg.aqap.business.apply.bank.EBBankQueryApplyResponse;
import kd.ebg.aqap.business.apply.utils.QueryApplyConvert;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.common.entity.biz.apply.QueryApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.QueryApplyResponse;
import kd.ebg.aqap.common.entity.biz.apply.QueryApplyResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

import org.slf4j.MDC;
import org.springframework.beans.BeanUtils;

/**
 * 描述: 申请协议信息查询接口解析实现类
 **/
public class QueryApplyMethod implements EBServiceMethod<QueryApplyRequest, QueryApplyResponse> {

    private BankAcntRepository bankAcntRepository;

    @Override
    public QueryApplyResponse executeClientRequest(QueryApplyRequest queryApplyRequest, EBContext ebContext) {
        QueryApplyResponse response = new QueryApplyResponse();

        Preconditions.checkArgument(Objects.nonNull(queryApplyRequest.getBody().getAccNo()), MultiLang.getAccountEmptyTip());
        // Both null checks run before the repository is touched, so a request missing either field
        // fails with IllegalArgumentException and no lookup.
        Preconditions.checkArgument(Objects.nonNull(queryApplyRequest.getBody().getThirdVoucher()),
                ResManager.loadKDString("签约流水号不能为空。","QueryApplyMethod_0","ebg-aqap-business",new Object[0]));

        bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);

        BankAcnt bankAcnt = bankAcntRepository.findByAccNoAndCustomID(queryApplyRequest.getBody().getAccNo(), queryApplyRequest.getHeader().getCustomId());
        if (bankAcnt == null) {
            throw EBExceiptionUtil.preCheckException(MultiLang.getAccountIsEmptyTip());
        }
        // The implementation is chosen by the stored account's bank version id, not by anything in
        // the request header.
        IQueryApply bankApply = BankBundleManager.getInstance().getImpl(bankAcnt.getBankVersionId(), IQueryApply.class, queryApplyRequest);
        //将入参的QueryApplyRequest转换为BankQueryApplyRequest
        BankQueryApplyRequest bankQueryApplyRequest = QueryApplyConvert.convert(queryApplyRequest);
        EBBankQueryApplyResponse result;
        EBContext.initParameter();
        // Log lines written during the bank call carry bussiness_bank; finally switches back to
        // bussiness_process even if queryApply throws.
        MDC.put("bussiness_type", "bussiness_bank");
        try {
            result = bankApply.queryApply(bankQueryApplyRequest);
        } finally {
            MDC.put("bussiness_type", "bussiness_process");
        }

        QueryApplyResponseBody body = new QueryApplyResponseBody();
        response.setBody(body);
        // Spring's BeanUtils.copyProperties copies each readable property of result to a writable
        // body property of the same name and assignable type. Properties the body lacks are
        // dropped. Setting the body on the response first is harmless because the same object is
        // filled in place.
        BeanUtils.copyProperties(result, body);
        return response;
    }

    public boolean needCheckAccNo() {
        return false;
    }

    public String bizName() {
        return "queryApply";
    }
}
