/*
 * Converts current/fixed deposit requests into records for bank plugins and converts those records
 * back into caller responses. The first convert copies each request detail into a CurAndFixedInfo,
 * marks it PACKAGED, stamps it with header, batch and login data, and wraps the list in a
 * BankCurAndFixedRequest. The second maps records back into response details, turning bank
 * currency codes into ISO codes and statuses into their English names. Both methods are static and
 * share no state.
 */
package kd.ebg.aqap.business.currentandfixed.util;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedReqDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedResponseBody;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.utils.file.FieldUtils;

public class CurAndFixedConvert {

    /**
     * 请求的每笔明细转为已打包的定活记录
     */
    public static BankCurAndFixedRequest convert(CurrentAndFixedRequest request) {
        EBHeader header = request.getHeader();
        // Sized to the detail count, since each request detail yields exactly one record.
        List<CurAndFixedInfo> infos = new ArrayList<>(request.getBody().getDetails().size());
        for (CurAndFixedReqDetail detail : request.getBody().getDetails()) {
            CurAndFixedInfo info = new CurAndFixedInfo();
            // The generic copy runs first so that the explicit setters below overwrite whatever it
            // copied for amount, currency and the context fields.
            FieldUtils.fieldsCopy(detail, info);
            // The amount is checked only when present. A null amount keeps whatever the field copy
            // left. A present one is passed through CheckUtil.checkBigDecimal with a localized
            // label for its messages and is stored as the string form of the result.
            if (detail.getAmount() != null) {
                info.setAmount(CheckUtil.checkBigDecimal(detail.getAmount(), ResManager.loadKDString("请求中的金额", "CurAndFixedConvert_0", "ebg-aqap-business")).toString());
            }
            // Stored as the bank's currency code. The response convert below reverses this with
            // convert2Iso.
            info.setCurrency(CurrencyUtils.convert2Bank(detail.getCurrency()));
            info.setCustomId(header.getCustomId());
            info.setBatchSeqId(request.getBody().getBatchSeqId());
            info.setSubBizType(header.getSubBizType());
            info.setBankVersion(header.getBankVersion());
            // The login ID comes from the thread's EBContext, not from the request header, so this
            // must run where that context has been set up.
            info.setBankLoginId(EBContext.getContext().getBankLoginID());
            info.setBackBankStatus("1");
            // Every new record starts PACKAGED. Its id, English name and Chinese name fill status,
            // statusName and statusMsg.
            info.setStatus(CurAndFixedState.PACKAGED.getId());
            info.setStatusName(CurAndFixedState.PACKAGED.getEnName());
            info.setStatusMsg(CurAndFixedState.PACKAGED.getCnName());
            info.setTranDate(LocalDateTime.now());
            info.setTranTime(LocalDateTime.now());
            infos.add(info);
        }
        BankCurAndFixedRequest bankRequest = new BankCurAndFixedRequest();
        bankRequest.setCafInfos(infos);
        // The caller's batch number is kept both on each record and on the bank request.
        bankRequest.setBatchSeqId(request.getBody().getBatchSeqId());
        return bankRequest;
    }

    /**
     * 定活记录转为返回给接入方的应答, 币别为ISO币别
     */
    public static CurrentAndFixedResponse convert(List<CurAndFixedInfo> infos, String currency) {
        List<CurAndFixedRespDetail> details = new ArrayList<>(infos.size());
        for (CurAndFixedInfo info : infos) {
            CurAndFixedRespDetail detail = new CurAndFixedRespDetail();
            FieldUtils.fieldsCopy(info, detail);
            // The inverse of convert2Bank in the request path, so callers see ISO codes again.
            detail.setCurrency(CurrencyUtils.convert2Iso(info.getCurrency()));
            // The response status is the state's English name taken from statusName, not the
            // numeric status id.
            detail.setStatus(info.getStatusName());
            details.add(detail);
        }
        EBHeader header = new EBHeader();
        // Only the currency passed in is set; every other header field keeps its default.
        header.setCurrency(currency);
        CurrentAndFixedResponseBody body = new CurrentAndFixedResponseBody();
        body.setDetails(details);
        CurrentAndFixedResponse response = new CurrentAndFixedResponse();
        response.setHeader(header);
        response.setBody(body);
        return response;
    }
}
