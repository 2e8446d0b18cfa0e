/*
 * Converts between caller financing requests, FinancingInfo records, bank requests and caller
 * responses. For a purchase or redemption, each detail becomes a PACKAGED record tagged with type
 * B or R and one new bank batch number, and the records are then wrapped in a BankFinancingRequest
 * whose header comes from the first record and the current EBContext. The response methods build
 * one response detail per record, using either a header carrying only a currency or the query
 * request's own header. All methods are static and depend on the thread's EBContext rather than on
 * fields.
 */
package kd.ebg.aqap.business.financing.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.id.ID;
import kd.ebg.aqap.business.financing.bank.BankFinancingRequest;
import kd.ebg.aqap.business.financing.bank.BankQueryFinancingDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequestDetail;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponse;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseBody;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingResponseDetail;
import kd.ebg.aqap.common.entity.biz.financing.buy.QueryBuyFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.buy.QueryBuyFinancingResponse;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.redeem.QueryRedeemFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.redeem.QueryRedeemFinancingResponse;
import kd.ebg.aqap.common.entity.biz.financing.redeem.RedeemFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.redeem.RedeemFinancingResponse;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * 理财请求与理财明细、银行请求、响应之间的转换
 */
public class FinancingConvert {

    /**
     * 申购: financingType 为 B
     */
    public static BankFinancingRequest convert(BuyFinancingRequest request) {
        // Any type other than B is treated as a redemption when the business type is chosen below.
        return convert(request.getHeader(), request.getBody().getBatchSeqId(), request.getBody().getDetails(), "B");
    }

    /**
     * 赎回: financingType 为 R
     */
    public static BankFinancingRequest convert(RedeemFinancingRequest request) {
        return convert(request.getHeader(), request.getBody().getBatchSeqId(), request.getBody().getDetails(), "R");
    }

    /**
     * 每笔明细一条已打包的理财明细, 同一银行批次, 用当前上下文的银行版本和前置机
     */
    private static BankFinancingRequest convert(EBHeader header, String batchSeqId, List<? extends BuyFinancingRequestDetail> details,
                                                String financingType) {
        // The context is read once, so all records share the same bank version and login.
        EBContext context = EBContext.getContext();
        // One bank batch number covers every detail of this request. It is separate from the
        // caller's batchSeqId, which is also kept.
        String bankBatchSeqId = Sequence.genSequence();
        List<FinancingInfo> infos = new ArrayList<>(details.size());
        for (BuyFinancingRequestDetail detail : details) {
            FinancingInfo info = new FinancingInfo();
            // Each record gets its own freshly generated long ID, stored as text.
            info.setId(String.valueOf(ID.genLongId()));
            info.setCustomId(header.getCustomId());
            info.setBatchSeqId(batchSeqId);
            info.setBankBatchSeqId(bankBatchSeqId);
            info.setDetailSeqId(detail.getDetailSeqId());
            info.setDetailBizNo(detail.getDetailBizNo());
            info.setAccNo(detail.getAccNo());
            // The currency is copied as given, with no bank-code conversion here.
            info.setCurrency(detail.getCurrency());
            info.setAmount(detail.getAmount());
            info.setProductCode(detail.getProductCode());
            info.setFinancingType(financingType);
            info.setBankVersionID(context.getBankVersionID());
            info.setBankLoginID(context.getBankLoginID());
            // Every record starts PACKAGED with an empty message, set through
            // FinancingService.setState rather than field by field.
            FinancingService.setState(info, FinancingState.PACKAGED, "");
            infos.add(info);
        }
        // Example: B gives buyFinancing, and R or any other value gives redeemFinancing.
        return getBankFinancingRequest(infos, "B".equals(financingType) ? "buyFinancing" : "redeemFinancing");
    }

    /**
     * 一个银行批次的理财明细发往银行, 账号取当前上下文的
     */
    public static BankFinancingRequest getBankFinancingRequest(List<FinancingInfo> infos, String bizType) {
        // The first record supplies version, currency and batch number for the whole request, so
        // the list must be non-empty. An empty list throws IndexOutOfBoundsException.
        FinancingInfo info = infos.get(0);
        BankHeader header = new BankHeader();
        // The account comes from the current context, not from the records' accNo values.
        header.setAcnt(EBContext.getContext().getBankAcnt());
        header.setBankVersionID(info.getBankVersionID());
        header.setBankCurrency(info.getCurrency());
        header.setBizType(bizType);
        // The same value is used for both business type and sub-type.
        header.setSubBizType(bizType);
        // Each call draws a new request sequence number, distinct from the bank batch number
        // stored on the records.
        header.setRequestSeqID(Sequence.genSequence());
        BankFinancingRequest request = new BankFinancingRequest();
        request.setInfos(infos);
        request.setBatchSeqId(info.getBatchSeqId());
        request.setHeader(header);
        return request;
    }

    public static BankQueryFinancingDetailRequest convert(QueryFinancingRequest request) {
        BankQueryFinancingDetailRequest bankRequest = new BankQueryFinancingDetailRequest();
        // Assumes a non-null body. All three fields are copied directly.
        bankRequest.setBankVersionID(request.getBody().getBankVersionID());
        bankRequest.setBankLoginID(request.getBody().getBankLoginID());
        bankRequest.setProductCode(request.getBody().getProductCode());
        return bankRequest;
    }

    public static BuyFinancingResponse convert(List<FinancingInfo> infos, String currency) {
        BuyFinancingResponse response = new BuyFinancingResponse();
        // This header carries only the given currency. The query responses below echo the request
        // header instead.
        response.setHeader(header(currency));
        response.setBody(body(infos));
        return response;
    }

    public static RedeemFinancingResponse convertRedeem(List<FinancingInfo> infos, String currency) {
        RedeemFinancingResponse response = new RedeemFinancingResponse();
        response.setHeader(header(currency));
        response.setBody(body(infos));
        return response;
    }

    /**
     * Reuses the caller's header object as is, so the response carries the same header fields the
     * query arrived with.
     */
    public static QueryBuyFinancingResponse convertToResponse(List<FinancingInfo> infos, QueryBuyFinancingRequest request) {
        QueryBuyFinancingResponse response = new QueryBuyFinancingResponse();
        response.setHeader(request.getHeader());
        response.setBody(body(infos));
        return response;
    }

    public static QueryRedeemFinancingResponse convertToResponse(List<FinancingInfo> infos, QueryRedeemFinancingRequest request) {
        QueryRedeemFinancingResponse response = new QueryRedeemFinancingResponse();
        response.setHeader(request.getHeader());
        response.setBody(body(infos));
        return response;
    }

    private static EBHeader header(String currency) {
        EBHeader header = new EBHeader();
        header.setCurrency(currency);
        return header;
    }

    /**
     * The same body builder serves purchase, redemption and both query responses.
     */
    private static BuyFinancingResponseBody body(List<FinancingInfo> infos) {
        BuyFinancingResponseBody body = new BuyFinancingResponseBody();
        for (FinancingInfo info : infos) {
            BuyFinancingResponseDetail detail = new BuyFinancingResponseDetail();
            detail.setDetailSeqId(info.getDetailSeqId());
            detail.setDetailBizNo(info.getDetailBizNo());
            detail.setAccNo(info.getAccNo());
            detail.setProductCode(info.getProductCode());
            detail.setCurrency(info.getCurrency());
            detail.setAmount(info.getAmount());
            // Exposes the English state name as the status, alongside the Chinese status message
            // and the bank's own message.
            detail.setStatus(info.getStatusName());
            detail.setStatusMsg(info.getStatusMsg());
            detail.setBankMsg(info.getBankMsg());
            // Overwritten on each pass, so the last record's batch number wins. An empty list
            // leaves it unset and adds no details.
            body.setBatchSeqId(info.getBatchSeqId());
            body.getDetails().add(detail);
        }
        return body;
    }
}
