/*
 * Accepts a batch of withdrawal details and validates their structure, batch number and business
 * numbers. It links the batch to one existing record found by the first detail's reqNbr and, when
 * that detail carries a notifyId, to one notice record whose amount must match. Each detail
 * becomes a CurAndFixedInfo row in PACKAGED state. Under a cache lock keyed by customer and batch,
 * the rows are inserted and handed to CAFUtil for asynchronous processing, and the reply is built
 * from those same in-memory rows. The two mappingCurrency methods convert currency codes to ISO on
 * the way in and back to business codes on the way out.
 */
package kd.ebg.aqap.business.currentandfixed;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.currentandfixed.cache.CacheCafStorage;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.business.currentandfixed.util.CheckUtil;
import kd.ebg.aqap.business.currentandfixed.util.CurAndFixedConvert;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw.CurrentAndFixedExRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw.CurrentAndFixedExResponse;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw.CurrentAndFixedReqBody;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw.CurrentAndFixedRespBody;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw.WithdrawFromNAccReqDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw.WithdrawFromNAccRespDetail;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.services.CurAndFixedService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class CafWithdrawNAccMethod implements EBServiceMethod<CurrentAndFixedExRequest, CurrentAndFixedExResponse> {
    /**
     * Used only to log a request whose cache key is already held.
     */
    EBGLogger logger = EBGLogger.getInstance().getLogger(CafWithdrawNAccMethod.class);


    /**
     * Rewrites each request detail's currency in place to its ISO mapping and returns the same
     * request object. One map is shared by all the details of this call and passed to the
     * repository on every lookup. Unlike the response variant, it reads the body and detail list
     * without null checks, so both must be present.
     */
    @Override
    public CurrentAndFixedExRequest mappingCurrency(CurrentAndFixedExRequest request) {

        List<WithdrawFromNAccReqDetail> list = request.getBody().getDetails();
        Map<String, String> currencyMap = new HashMap<String, String>(16);
        list.stream().forEach(item -> {
            String currency = item.getCurrency();
            currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency, currencyMap);
            item.setCurrency(currency);
        });

        return request;
    }

    /**
     * Maps detail currencies back to business codes in place. A null body or an empty detail list
     * leaves the response unchanged.
     */
    @Override
    public CurrentAndFixedExResponse mappingCurrency(CurrentAndFixedExResponse response) {
        if (response.getBody() != null) {
            List<WithdrawFromNAccRespDetail> list = response.getBody().getDetails();
            Map<String, String> currencyMap = new HashMap<String, String>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item -> {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(), currencyMap);
                    item.setCurrency(currency);
                });
            }
        }

        return response;
    }

    /**
     * Validation runs first, then linkage checks, conversion and persistence, and finally the
     * reply is built. Only the checks inside the first try are turned into pre-check or duplicate
     * exceptions. Precondition failures after it, including those raised in transform, propagate
     * as plain IllegalArgumentException.
     */
    @Override
    public CurrentAndFixedExResponse executeClientRequest(CurrentAndFixedExRequest currentAndFixedExRequest, EBContext ebContext) throws MalformedURLException {
        String bankVersionID = ebContext.getBankVersionID();
        // Resets the logging context and tags it as a business process before any validation, so
        // that everything logged for this call carries that tag.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");
        // Stays empty until checkStructure passes. It later forms the cache key and appears in the
        // repeat-request log.
        String batchSeqID = "";
        try {
            checkStructure(currentAndFixedExRequest);
            batchSeqID = currentAndFixedExRequest.getBody().getBatchSeqId();
            checkBatchSeqIDUnique(batchSeqID);//检查batchSeqID唯一性
            checkBizNo(currentAndFixedExRequest);
        } catch (IllegalArgumentException e) {
            throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
        } catch (EBDuplicateException e) {
            throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
        }
        CurAndFixedService service = CurAndFixedService.getInstance();
        List<WithdrawFromNAccReqDetail> details = currentAndFixedExRequest.getBody().getDetails();
        // Only the first detail supplies reqNbr and notifyId for the linkage checks. The values on
        // the other details are not consulted here.
        WithdrawFromNAccReqDetail firstDetail = details.get(0);
        String reqNbr = firstDetail.getReqNbr();
        String notifyId = firstDetail.getNotifyId();
        Preconditions.checkArgument(!StringUtils.isEmpty(reqNbr), ResManager.loadKDString("reqNbr不能为空", "CafWithdrawNAccMethod_0", "ebg-aqap-business", new Object[0]));
        // The bank version is set on the header, which is then reused for the async request and
        // the reply. The stored rows get an empty bankVersion in transform.
        currentAndFixedExRequest.getHeader().setBankVersion(bankVersionID);
        List<CurAndFixedInfo> curAndFixedInfos = transform(details, currentAndFixedExRequest);
        CurAndFixedInfo curAndFixedInfo = curAndFixedInfos.get(0);
        // Exactly one record must match reqNbr, so both zero and two matches fail the precondition
        // below.
        List<CurAndFixedInfo> pre = service.findByReqNbr(reqNbr);
        Preconditions.checkArgument(pre.size() == 1, ResManager.loadKDString("未查询到关联的活转通知记录", "CafWithdrawNAccMethod_1", "ebg-aqap-business", new Object[0]));
        // The notice lookup uses notifyId together with the first converted row's fixed account
        // number and must return exactly one record. The amounts are compared with compareTo,
        // which ignores scale, so a notice of "100.0" matches a withdrawal of "100.00".
        if (!StringUtils.isEmpty(notifyId)) {
            String fixedAccNo = curAndFixedInfo.getFixedAccNo();
            List<CurAndFixedInfo> noticeInfos = service.selectByNotifyIdAndFixedAccNo(notifyId, fixedAccNo);
            Preconditions.checkArgument(noticeInfos.size() == 1, ResManager.loadKDString("未查询到关联的通知记录", "CafWithdrawNAccMethod_2", "ebg-aqap-business", new Object[0]));
            CurAndFixedInfo noticeInfo = noticeInfos.get(0);
            BigDecimal noticeAmt = new BigDecimal(noticeInfo.getAmount());
            BigDecimal withdrawAmt = new BigDecimal(curAndFixedInfo.getAmount());
            Preconditions.checkArgument(noticeAmt.compareTo(withdrawAmt) == 0, ResManager.loadKDString("直接支取的金额与通知建立时请求的金额不一致", "CafWithdrawNAccMethod_3", "ebg-aqap-business", new Object[0]));
        }
        // The fixed-account bank fields of the linked record overwrite those from the request, but
        // only on the first row.
        CurAndFixedInfo preInfo = pre.get(0);
        curAndFixedInfo.setFixedAcntBankNo(preInfo.getFixedAcntBankNo());
        curAndFixedInfo.setFixedAcntBank(preInfo.getFixedAcntBank());
        // Pre-treatment must run on the full list before packaging. The resulting set of lists is
        // what async later consumes.
        CAFUtil.preTreatment(curAndFixedInfos, bankVersionID);
        Set<List<CurAndFixedInfo>> set = CAFUtil.packageCaf(curAndFixedInfos);

        // For example, customId "C1" with batch "B9" gives the key "C1_B9".
        String key = currentAndFixedExRequest.getHeader().getCustomId() + "_" + batchSeqID;
        // When checkRepeat reports no repeat, the rows are inserted and dispatched. The finally
        // block releases the key even if the insert or dispatch throws. When it reports a repeat,
        // the call only logs and still builds a reply from the unsaved rows.
        if (!CacheCafStorage.checkRepeat(key)) {
            try {
                CAFUtil.insertAll(curAndFixedInfos);
                // The new request carries only the header. The packaged rows travel as the set
                // argument.
                CurrentAndFixedRequest currentAndFixedRequest = new CurrentAndFixedRequest();
                currentAndFixedRequest.setHeader(currentAndFixedExRequest.getHeader());
                CAFUtil.async(set,currentAndFixedRequest);
            } finally {
                CacheCafStorage.release(key);
            }
        } else {
            logger.error("接口请求出现重复，业务批次号： {}", batchSeqID);
        }
        // The reply comes from the in-memory rows, so it shows the PACKAGED state that transform
        // set, not a bank result. The request's header currency is copied onto the reply header
        // explicitly.
        CurrentAndFixedResponse currentAndFixedResponse = CurAndFixedConvert.convert(curAndFixedInfos, currentAndFixedExRequest.getHeader().getCurrency());
        currentAndFixedResponse.getHeader().setCurrency(currentAndFixedExRequest.getHeader().getCurrency());
        return convert(currentAndFixedResponse);
    }


    /**
     * Copies the header and then each generic detail, field by field, into a withdrawal-specific
     * detail, keeping the input order. Fields not copied here are absent from the result. The
     * response body must be non-null.
     */
    public static CurrentAndFixedExResponse convert(CurrentAndFixedResponse response) {
        CurrentAndFixedExResponse res = new CurrentAndFixedExResponse();
        res.setHeader(response.getHeader());
        List<CurAndFixedRespDetail> details = response.getBody().getDetails();
        CurrentAndFixedRespBody body = new CurrentAndFixedRespBody();
        List<WithdrawFromNAccRespDetail> lists = new ArrayList<>(1);
        body.setDetails(lists);
        for (CurAndFixedRespDetail detail : details) {
            WithdrawFromNAccRespDetail wfar = new WithdrawFromNAccRespDetail();
            wfar.setAccNo(detail.getAccNo());
            wfar.setAccName(detail.getAccName());
            wfar.setFixedAccNo(detail.getFixedAccNo());
            wfar.setAcntBank(detail.getAcntBank());
            wfar.setAcntBankNo(detail.getAcntBankNo());
            wfar.setFixedAccName(detail.getFixedAccName());
            wfar.setFixedAcntBank(detail.getFixedAcntBank());
            wfar.setFixedAcntBankNo(detail.getFixedAcntBankNo());
            wfar.setCurrency(detail.getCurrency());
            wfar.setTranDate(detail.getTranDate());
            wfar.setEndIntDate(detail.getEndIntDate());
            wfar.setEndDate(detail.getEndDate());
            wfar.setRate(detail.getRate());
            wfar.setFixTaxInt(detail.getFixTaxInt());
            wfar.setFixActInt(detail.getFixActInt());
            wfar.setStatus(detail.getStatus());
            wfar.setStatusMsg(detail.getStatusMsg());
            wfar.setBankStatus(detail.getBankStatus());
            wfar.setBankStatusMsg(detail.getBankStatusMsg());
            wfar.setAccBal(detail.getAccBal());
            wfar.setAmount(detail.getAmount());
            wfar.setDetailSeqID(detail.getDetailSeqID());
            lists.add(wfar);
        }
        res.setBody(body);
        return res;
    }

    /**
     * Builds one CurAndFixedInfo per request detail, in order, and throws IllegalArgumentException
     * on the first detail that fails a required-field check. Fields that have no value yet are set
     * to empty strings.
     */
    private List<CurAndFixedInfo> transform(List<WithdrawFromNAccReqDetail> details, CurrentAndFixedExRequest request) {
        List<CurAndFixedInfo> lists = new ArrayList<>(1);
        EBHeader header = request.getHeader();
        header.getBankVersion();
        CurrentAndFixedReqBody body = request.getBody();
        EBContext context = EBContext.getContext();
        for (WithdrawFromNAccReqDetail detail : details) {
            CurAndFixedInfo curAndFixedInfo = new CurAndFixedInfo();
            String accNo = detail.getAccNo();
            String accName = detail.getAccName();
            String acntBank = detail.getAcntBank();
            detail.getFixedAccNo();
            detail.getFixedAccName();
            detail.getFixedAcntBank();
            String amount = detail.getAmount();
            // Account number, account name and bank name must be non-blank, and the amount must be
            // non-null. The account number must also pass CheckUtil.checkNumber, and its value is
            // quoted in the error message.
            Preconditions.checkArgument(StrUtil.isNotBlank(accNo),ResManager.loadKDString("活期账号不能为空", "CafWithdrawNAccMethod_10", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(StrUtil.isNotBlank(accName),ResManager.loadKDString("活期账号户名不能为空", "CafWithdrawNAccMethod_11", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(StrUtil.isNotBlank(acntBank),ResManager.loadKDString("活期账号行名不能为空", "CafWithdrawNAccMethod_12", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(Objects.nonNull(amount),ResManager.loadKDString("金额不能为空", "CafWithdrawNAccMethod_4", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(CheckUtil.checkNumber(accNo),
                    String.format(ResManager.loadKDString("活期账号包含非法字符。%s", "CafWithdrawNAccMethod_13", "ebg-aqap-business", new Object[0]), accNo));
            // The amount is parsed through checkBigDecimal and stored as that value's string.
            // executeClientRequest later parses it again for the notice amount comparison.
            curAndFixedInfo.setAmount(CheckUtil.checkBigDecimal(detail.getAmount(), ResManager.loadKDString("请求中的金额", "CafWithdrawNAccMethod_6", "ebg-aqap-business", new Object[0])).toString());
            curAndFixedInfo.setErrorMsg("");
            curAndFixedInfo.setBackErrorMsg("");
            curAndFixedInfo.setBankMsg("");
            String customId = header.getCustomId();
            curAndFixedInfo.setCustomId(customId);
            curAndFixedInfo.setBatchSeqId(body.getBatchSeqId());
            curAndFixedInfo.setDetailBizNo(detail.getDetailBizNo());
            curAndFixedInfo.setDetailSeqId(detail.getDetailSeqID());
            curAndFixedInfo.setAccNo(detail.getAccNo());
            curAndFixedInfo.setAccName(detail.getAccName());
            curAndFixedInfo.setAcntBank(detail.getAcntBank());
            curAndFixedInfo.setAcntBankNo(detail.getAcntBankNo());
            curAndFixedInfo.setFixedAccNo(detail.getFixedAccNo());
            curAndFixedInfo.setFixedAccName(detail.getFixedAccName());
            curAndFixedInfo.setFixedAcntBank(detail.getFixedAcntBank());
            curAndFixedInfo.setFixedAcntBankNo(detail.getFixedAcntBankNo());
            curAndFixedInfo.setCurrency(CurrencyUtils.convert2Bank(detail.getCurrency()));
            curAndFixedInfo.setAccBal("");
            // notifyId is copied only when non-empty. Otherwise the field keeps whatever default
            // CurAndFixedInfo has.
            if (!StringUtils.isEmpty(detail.getNotifyId())) {
                curAndFixedInfo.setNotifyId(detail.getNotifyId());
            }
            // "1" is the back_bank_status value that checkBizNo searches for. Once these rows are
            // inserted, a later request reusing one of their detailBizNo values is rejected.
            curAndFixedInfo.setBackBankStatus("1");
            curAndFixedInfo.setBankVersion("");
            curAndFixedInfo.setBankLoginId(context.getBankLoginID());
            curAndFixedInfo.setSubBizType(header.getSubBizType());
            curAndFixedInfo.setOpenDate("");
            curAndFixedInfo.setCloseDate("");
            curAndFixedInfo.setRateDate("");
            curAndFixedInfo.setEndIntDate("");
            curAndFixedInfo.setEndDate("");
            curAndFixedInfo.setExpireOp("");
            curAndFixedInfo.setRate("");
            curAndFixedInfo.setFixInt("");
            curAndFixedInfo.setFixTaxInt("");
            curAndFixedInfo.setFixActInt("");
            curAndFixedInfo.setCloseInt("");
            // The PACKAGED state provides the id, the Chinese name for statusMsg and the English
            // name for statusName.
            curAndFixedInfo.setStatus(CurAndFixedState.PACKAGED.getId());
            curAndFixedInfo.setStatusMsg(CurAndFixedState.PACKAGED.getCnName());
            curAndFixedInfo.setStatusName(CurAndFixedState.PACKAGED.getEnName());
            curAndFixedInfo.setBankStatus("");
            curAndFixedInfo.setBankStatusMsg("");
            // tranDate and tranTime come from two separate now() calls, so they can differ
            // slightly.
            curAndFixedInfo.setTranDate(LocalDateTime.now());
            curAndFixedInfo.setTranTime(LocalDateTime.now());
            curAndFixedInfo.setPriceNo(""); // 费率表码
            curAndFixedInfo.setReqNbr(detail.getReqNbr());
            String currency = detail.getCurrency();
            curAndFixedInfo.setCurrency(CurrencyUtils.convert2Bank(currency));
            lists.add(curAndFixedInfo);
        }
        return lists;
    }

    public boolean needCheckAccNo() {
        return false;
    }

    public String bizName() {
        return null;
    }

    /**
     * A null request, null header, null body or empty detail list fails with
     * IllegalArgumentException, which the caller turns into a pre-check exception.
     */
    private void checkStructure(CurrentAndFixedExRequest request) {
        Preconditions.checkArgument(Objects.nonNull(request),ResManager.loadKDString("请求对象不能为空", "CafWithdrawNAccMethod_14", "ebg-aqap-business", new Object[0]));
        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()),ResManager.loadKDString("请求头不能为空", "CafWithdrawNAccMethod_15", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(Objects.nonNull(request.getBody()),ResManager.loadKDString("请求 body 不能为空", "CafWithdrawNAccMethod_16", "ebg-aqap-business", new Object[0]));
            if (request.getBody() != null) {
                Preconditions.checkArgument(CollectionUtil.isNotEmpty(request.getBody().getDetails()),ResManager.loadKDString("明细不能为空", "CafWithdrawNAccMethod_7", "ebg-aqap-business", new Object[0]));
            }
        }

    }

    /**
     * A blank batch number fails the precondition. A batch number that the service already knows
     * raises a duplicate exception.
     */
    private void checkBatchSeqIDUnique(String batchSeqID) {
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID),ResManager.loadKDString("批次号不能为空", "CafWithdrawNAccMethod_17", "ebg-aqap-business", new Object[0]));
        if (CurAndFixedService.getInstance().batchSeqIDExist(batchSeqID)) {
            throw EBExceiptionUtil.duplicateException(ResManager.loadKDString("batchSeqID 已经存在", "CafWithdrawNAccMethod_8", "ebg-aqap-business", new Object[0]));
        }

    }

    /**
     * For each detail, in order, it checks bank_cafinfo for a row with the same detail_biz_no and
     * back_bank_status '1'. The first hit stops the loop with a duplicate exception naming that
     * business number.
     */
    private void checkBizNo(CurrentAndFixedExRequest request) {
        List<WithdrawFromNAccReqDetail> details = request.getBody().getDetails();
        for (WithdrawFromNAccReqDetail detail : details) {
            QFilter filter = QFilter.of("detail_biz_no = ? and back_bank_status = '1'", detail.getDetailBizNo());
            boolean flag = QueryServiceHelper.exists("bank_cafinfo", filter.toArray());
            if (flag) {
                throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("业务请求疑似重复被拦截，已存在业务完成或在途的业务号[%s]", "CafWithdrawNAccMethod_18", "ebg-aqap-business", new Object[0]), detail.getDetailBizNo()));
            }
        }
    }
}
