/*
 * Converts an open-credit request into per-detail OpenCreditDetail records, groups and batches
 * those records for the bank plugins, and turns processed records back into response bodies.
 * convertPay validates the request and copies each request detail into a record filled with
 * header, context and account data. packagePay groups records by implementation class and cuts
 * each group into batches no larger than that plugin's batch size. It then stamps each batch
 * through addBankSeqID with a shared bank batch ID, per-detail IDs and PACKAGED status. reloadData
 * renumbers serial numbers inside each batch, and convertToResponse and convertToQueryResponse
 * both build their bodies through convert2Body.
 */
package kd.ebg.aqap.business.credit.openCredit.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.openCredit.atomic.IOpenCredit;
import kd.ebg.aqap.business.credit.openCredit.bank.OpenCreditDetailResponse;
import kd.ebg.aqap.business.payment.utils.CheckUtil;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditRequestBody;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditRequestDetail;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditResponse;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditResponseBody;
import kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit.QueryOpenCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit.QueryOpenCreditResponse;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class OpenCreditConvert {

    /**
     * Requires the header total count to match the number of details; a mismatch fails with
     * IllegalArgumentException before any record is built. Each detail is length-checked and
     * field-copied, then overwritten with converted currency, header, context and account values,
     * and numbered in request order starting at 1.
     */
    public static List<OpenCreditDetail> convertPay(OpenCreditRequest request) {

        OpenCreditRequestBody body = request.getBody();
        String bizType = request.getHeader().getBizType();
        String subBizType = request.getHeader().getSubBizType();
        int totalCount = body.getTotalCount();
        String batchSeqID = body.getBatchSeqId();
        List<OpenCreditRequestDetail> requestDetails = body.getDetails();

        EBContext context = EBContext.getContext();
        // The account comes from the current thread's EBContext, so every record built here gets
        // the same account number.
        BankAcnt acnt = EBContext.getContext().getBankAcnt();

        long requestTimeStamp = request.getHeader().getRequestTime();
        // The header timestamp is epoch milliseconds, read in the server's default time zone.
        LocalDateTime requestTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(requestTimeStamp), ZoneId.systemDefault());

        Preconditions.checkArgument(totalCount == requestDetails.size(),
                String.format(ResManager.loadKDString("提交的付款单总数(%1$s)和该批次指示的总笔数(%2$s)不符",
                        "OpenCreditConvert_15", "ebg-aqap-business",
                        new Object[0]), requestDetails.size(), totalCount));

        List<OpenCreditDetail> openCreditDetails = new ArrayList<>(requestDetails.size());

        // Serial numbers run 1..n across the whole request; reloadData and OpenCreditUtil.async
        // renumber them per batch, so a record's final number depends on its batch position.
        int bankSerialNo = 1;
        for (OpenCreditRequestDetail detail : requestDetails) {

            CheckUtil.checkLength("FAPPLICANTCREDITNUM", detail.getApplicantCreditNum(), 50);
            CheckUtil.checkLength("FDUEADDRESS", detail.getDueAddress(), 200);
            CheckUtil.checkLength("FAPPLICANTADDRESSEN", detail.getApplicantAddressEN(), 250);
            CheckUtil.checkLength("FCOUNTERADDRESS", detail.getCounterAddress(), 200);
            CheckUtil.checkLength("FADVIADDRESS", detail.getAdviAddress(), 140);
            CheckUtil.checkLength("FFORWARDADDRESS", detail.getForwardAddress(), 200);
            CheckUtil.checkLength("FAVWTBANKNMADD", detail.getAvWtBankNmAdd(), 200);
            CheckUtil.checkLength("FACCEPTORADDRESS", detail.getAcceptorAddress(), 200);
            CheckUtil.checkLength("FEXPLAIN", detail.getExplain(), 250);
            CheckUtil.checkLength("FDRAWEEADDRESS", detail.getDraweeAddress(), 200);
            CheckUtil.checkLength("FDELIVERYPORT", detail.getDeliveryPort(), 250);
            CheckUtil.checkLength("FSTARTAIR", detail.getStartAir(), 250);
            CheckUtil.checkLength("FTERMINIAIR", detail.getTerminiAir(), 250);
            CheckUtil.checkLength("FTERMINI", detail.getTermini(), 250);
            CheckUtil.checkLength("FGASDESCRIPTION", detail.getGasDescription(), 250);
            CheckUtil.checkLength("FREMARK", detail.getRemark(), 250);

            OpenCreditDetail info = new OpenCreditDetail();
            // The record is added to the result before it is filled; the setters below still act
            // on the same object.
            openCreditDetails.add(info);
            // The field copy runs first so the explicit setters below replace copied values such
            // as currency and amounts with their converted forms.
            FieldUtils.fieldsCopy(detail, info);
            info.setRequestTime(requestTime);
            // bankCurrency is reused for the charge and margin currencies below; each branch
            // reassigns it before use.
            String bankCurrency = CurrencyUtils.convert2Bank(detail.getCurrency());
            info.setCurrency(bankCurrency);
            info.setBizType(bizType);
            info.setSubBizType(subBizType);
            info.setBankVersionID(context.getBankVersionID());
            info.setBankLoginID(context.getBankLoginID());
            info.setBatchSeqId(batchSeqID);
            info.setCustomID(request.getHeader().getCustomId());
            info.setAccno(acnt.getAccNo());
            info.setBankSerialNo(String.valueOf(bankSerialNo++));

            // An absent charge or margin currency becomes an empty string rather than staying
            // unset.
            if (StringUtils.isNotEmpty(detail.getCharCurrency())) {
                bankCurrency = CurrencyUtils.convert2Bank(detail.getCharCurrency());
                info.setCharCurrency(bankCurrency);
            } else {
                info.setCharCurrency("");
            }

            if (StringUtils.isNotEmpty(detail.getMrgnCurrency())) {
                bankCurrency = CurrencyUtils.convert2Bank(detail.getMrgnCurrency());
                info.setMrgnCurrency(bankCurrency);
            } else {
                info.setMrgnCurrency("");
            }

            // Amount fields arrive as strings: empty ones become zero, and non-empty ones are
            // parsed by BigDecimal(String), which throws NumberFormatException on text such as
            // "1,000".
            if (StringUtils.isNotEmpty(detail.getMixDraftInvAmt())) {
                info.setMixDraftInvAmt(new BigDecimal(detail.getMixDraftInvAmt()));
            } else {
                info.setMixDraftInvAmt(new BigDecimal("0"));
            }

            if (StringUtils.isNotEmpty(detail.getAmount())) {
                info.setAmount(new BigDecimal(detail.getAmount()));
            } else {
                info.setAmount(new BigDecimal("0"));
            }

            if (StringUtils.isNotEmpty(detail.getContractAmount())) {
                info.setContractAmount(new BigDecimal(detail.getContractAmount()));
            } else {
                info.setContractAmount(new BigDecimal("0"));
            }

            if (StringUtils.isNotEmpty(detail.getDraftAmt())) {
                info.setDraftAmt(new BigDecimal(detail.getDraftAmt()));
            } else {
                info.setDraftAmt(new BigDecimal("0"));
            }
        }
        return openCreditDetails;
    }

    /**
     * Renumbers serial numbers inside each batch starting at 1, so a batch holding a request's
     * third and fourth records gets "1" and "2". The lists are changed in place and the same set
     * is returned.
     */
    public static Set<List<OpenCreditDetail>> reloadData(Set<List<OpenCreditDetail>> set) {
        for (List<OpenCreditDetail> infos : set) {
            for (int i = 0; i < infos.size(); i++) {
                OpenCreditDetail info = infos.get(i);
                info.setBankSerialNo(i + 1 + "");
            }
        }
        return set;
    }


    /**
     * Needs a non-empty list, because the first record's bank version ID is used to look up
     * plugins and sequence creators for every group.
     */
    public static Set<List<OpenCreditDetail>> packagePay(List<OpenCreditDetail> openCreditDetails) {
        String bankVersionID = openCreditDetails.get(0).getBankVersionID();
        Set<List<OpenCreditDetail>> result = new HashSet<>();

        // Records are grouped by implementation class name so that each group goes through its own
        // IOpenCredit plugin and batch size.
        Map<String, List<OpenCreditDetail>> maps = Maps.newHashMap();
        for (OpenCreditDetail info : openCreditDetails) {
            String implClassName = info.getImplClassName();
            if (maps.containsKey(implClassName)) {
                List<OpenCreditDetail> infos = maps.get(implClassName);
                infos.add(info);
            } else {
                List<OpenCreditDetail> infos = Lists.newArrayList(info);
                maps.put(implClassName, infos);
            }
        }

        for (Map.Entry<String, List<OpenCreditDetail>> entry : maps.entrySet()) {
            String implClass = entry.getKey();
            List<OpenCreditDetail> infos = entry.getValue();

            IOpenCredit pay = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IOpenCredit.class, implClass);
            // A batch size below 1 is treated as 1, so each record gets its own batch instead of
            // the loop below never advancing.
            int batchSize = pay.getBatchSize();
            if (batchSize < 1) {
                batchSize = 1;
            }
            // A group that fits in one batch is stamped and added whole.
            if (infos.size() <= batchSize) {
                addBankSeqID(bankVersionID, infos);
                result.add(infos);
                continue;
            }
            // Example: 5 records with batch size 2 give ranges [0,2), [2,4) and [4,5), with the
            // last range cut at the list end. subList returns views backed by the group list, so
            // stamping a view stamps the grouped records themselves.
            for (int startIndex = 0; startIndex < infos.size(); startIndex += batchSize) {
                int endIndex = startIndex + batchSize;
                if (endIndex > infos.size()) {
                    endIndex = infos.size();
                }
                List<OpenCreditDetail> temp = infos.subList(startIndex, endIndex);
                result.add(temp);
                addBankSeqID(bankVersionID, temp);

            }
        }

        return result;
    }

    /**
     * Gives the whole list one bank batch ID, taken from the bank version's batch creator when one
     * exists and from Sequence.gen16Sequence otherwise. That ID is also stored as the context's
     * business sequence ID.
     */
    private static void addBankSeqID(String bankVersionID, List<OpenCreditDetail> infos) {
        String bankBatchSeqID = "";
        IBankBatchSeqIDCreator bankBatchSeqIDCreator = BankBundleManager.getInstance().getBatchSeqIdImplOrNull(bankVersionID);
        if (StringUtils.isEmpty(bankBatchSeqID)) {
            if (Objects.nonNull(bankBatchSeqIDCreator)) {
                bankBatchSeqID = bankBatchSeqIDCreator.getBankBatchSeqID();
            } else {
                bankBatchSeqID = Sequence.gen16Sequence();
            }
            // Each call overwrites the context's business sequence ID, so after packagePay it
            // holds the ID of the last batch stamped.
            EBContext.getContext().setBizSeqID(bankBatchSeqID);
        }

        for (OpenCreditDetail info : infos) {
            info.setBankBatchSeqId(bankBatchSeqID);
            // Marks records PACKAGED; convert2Body later maps this status to the response status.
            info.setStatus(PaymentState.PACKAGED.getId());
            info.setStatusName(PaymentState.PACKAGED.getEnName());
            info.setStatusMsg(PaymentState.PACKAGED.getCnName());

            // Every record gets its own detail ID. The creator is looked up again for each record,
            // and Sequence.genSequence is used when the bank version has none.
            IBankDetailSeqIDCreator bankDetailSeqIDCreator = BankBundleManager.getInstance().getDetailSeqIdImplOrNull(bankVersionID);
            String bankDetailSeqID;
            if (Objects.nonNull(bankDetailSeqIDCreator)) {
                bankDetailSeqID = bankDetailSeqIDCreator.getBankDetailSeqID();
            } else {
                bankDetailSeqID = Sequence.genSequence();
            }
            info.setBankDetailSeqId(bankDetailSeqID);
        }

    }


    /**
     * Echoes the request header onto the response, and copies the batch sequence ID and batch
     * business number from the request body onto the built body.
     */
    public static OpenCreditResponse convertToResponse(List<OpenCreditDetail> paymentInfos, OpenCreditRequest payRequest) {
        OpenCreditResponse response = new OpenCreditResponse();
        response.setHeader(payRequest.getHeader());
        OpenCreditResponseBody body = convert2Body(paymentInfos);
        body.setBatchSeqID(payRequest.getBody().getBatchSeqId());
        body.setBatchBizNo(payRequest.getBody().getBatchBizNo());
        response.setBody(body);
        return response;
    }

    /**
     * Works like convertToResponse, except that no batch business number is copied.
     */
    public static QueryOpenCreditResponse convertToQueryResponse(List<OpenCreditDetail> paymentInfos, QueryOpenCreditRequest payRequest) {
        QueryOpenCreditResponse response = new QueryOpenCreditResponse();
        response.setHeader(payRequest.getHeader());
        OpenCreditResponseBody body = convert2Body(paymentInfos);
        body.setBatchSeqID(payRequest.getBody().getBatchSeqId());
        response.setBody(body);
        return response;
    }

    /**
     * Builds one response detail per record, in order. Each is field-copied, then given the bank
     * message, the record ID as text for the EB sequence ID, and a status mapped from PaymentState
     * to EbStatus.
     */
    public static OpenCreditResponseBody convert2Body(List<OpenCreditDetail> openCreditDetails) {
        OpenCreditResponseBody body = new OpenCreditResponseBody();
        List<OpenCreditDetailResponse> details = new ArrayList<>(openCreditDetails.size());
        for (OpenCreditDetail info : openCreditDetails) {
            OpenCreditDetailResponse detail = new OpenCreditDetailResponse();
            FieldUtils.fieldsCopy(info, detail);
            details.add(detail);

            detail.setBankMsg(info.getBankMsg());
            detail.setEbSeqID(info.getId() + "");

            detail.setEbStatus(EbStatus.convertBankState2EBG(PaymentState.getEnumById(info.getStatus())).getName());
            // When an error message is present, the status text combines the middleware status
            // message with the bank error; otherwise it carries the status message alone.
            if (StringUtils.isNotEmpty(info.getErrorMsg())) {
                detail.setEbStatusMsg(String
                        .format(ResManager.loadKDString("银企中间件：%1$s,银企异常：%2$s",
                                "NotePayableConvert_13", "ebg-note-business",
                                new Object[0]), info.getStatusMsg(), info.getErrorMsg()));
            } else {
                detail.setEbStatusMsg(String
                        .format(ResManager.loadKDString("银企中间件：%s",
                                "NotePayableConvert_14", "ebg-note-business",
                                new Object[0]), info.getStatusMsg()));
            }
        }
        body.setDetails(details);
        return body;
    }
}
