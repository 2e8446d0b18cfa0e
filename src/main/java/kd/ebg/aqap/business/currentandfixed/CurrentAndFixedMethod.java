/*
 * Accepts a batch of current, fixed and notice deposit conversion requests, checks them, stores
 * them as bank records and hands them off for asynchronous sending, returning a response built
 * from those same records. The entry point validates the request, resolves the sub business type
 * and converts the request into records. For fixed-to-current and notice-to-current it first links
 * the batch to an earlier successful record by process instance number. The records are then
 * pre-treated, grouped, inserted and dispatched under a cache guard keyed by customer and batch.
 * The two mappingCurrency overloads turn currency codes into ISO codes on the way in and back into
 * business codes on the way out.
 */
package kd.ebg.aqap.business.currentandfixed;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.cache.CacheCafStorage;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.business.currentandfixed.util.CurAndFixedConvert;
import kd.ebg.aqap.common.constant.CurAndFixedBizType;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedReqDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.services.CurAndFixedService;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class CurrentAndFixedMethod implements EBServiceMethod<CurrentAndFixedRequest, CurrentAndFixedResponse> {

    EBGLogger logger = EBGLogger.getInstance().getLogger(CurrentAndFixedMethod.class);

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "CurrentAndFixed";
    }

    @Override
    public CurrentAndFixedRequest mappingCurrency(CurrentAndFixedRequest request) {
        List<CurAndFixedReqDetail> list = request.getBody().getDetails();
        // The same map is passed to every lookup for this request's details, so all details in one
        // call share it.
        Map<String, String> currencyMap = new HashMap(16);
        list.stream().forEach(item -> {
            String currency = item.getCurrency();
            currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency, currencyMap);
            item.setCurrency(currency);
        });
        return request;
    }

    @Override
    public CurrentAndFixedResponse mappingCurrency(CurrentAndFixedResponse response) {
        // A response without a body, or with an empty detail list, is returned unchanged.
        if (response.getBody() != null) {
            List<CurAndFixedRespDetail> list = response.getBody().getDetails();
            Map<String, String> currencyMap = new HashMap(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item -> {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(), currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public CurrentAndFixedResponse executeClientRequest(CurrentAndFixedRequest currentAndFixedRequest, EBContext ebContext) throws MalformedURLException {
        String bankVersionID = ebContext.getBankVersionID();
        // 初始化日志上下文
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");

        // Only stays empty if a check before the assignment throws, and in that case the method
        // has already exited with an exception.
        String batchSeqID = "";
        //校验
        try {
            // Structure is checked first because the later checks call getBody() and getDetails()
            // without null checks; Guava's IllegalArgumentException is rethrown as a pre-check
            // exception.
            checkStructure(currentAndFixedRequest);
            batchSeqID = currentAndFixedRequest.getBody().getBatchSeqId();
            checkBatchSeqIDUnique(batchSeqID);
            checkBizNo(currentAndFixedRequest);
        } catch (IllegalArgumentException e) {
            throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
        } catch (EBDuplicateException e) {
            throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
        }

        String bizType = currentAndFixedRequest.getHeader().getSubBizType();
        // A name that resolves to UNKNOWN is rejected below, before any conversion or storage
        // happens.
        String code = CurAndFixedBizType.findCodeByName(bizType).getCode();
        //获取头信息
        BankHeader header = new BankHeader();
        header.setBankVersionID(bankVersionID);
        header.setBankCurrency(currentAndFixedRequest.getHeader().getCurrency());
        CurAndFixedService service = CurAndFixedService.getInstance();
        // The bank version is written onto the request header before the request is converted at
        // the conversion step below.
        currentAndFixedRequest.getHeader().setBankVersion(bankVersionID);
        if (CurAndFixedBizType.UNKNOWN.getCode().equalsIgnoreCase(code)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("请求的subBizType有误，应为currentToFixed、fixedToCurrent、currentToNotice、noticeToCurrent中的一种", "CurrentAndFixedMethod_2", "ebg-aqap-business", new Object[0]));
        } else {
            BankCurAndFixedRequest bankCurAndFixedRequest = CurAndFixedConvert.convert(currentAndFixedRequest);
            List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
            // 根据流程实例号查询关联的活转定/活转通知业务，要求唯一且已成功，并带出定期账户信息
            if (CurAndFixedBizType.FIXED_TO_CURRENT.getCode().equalsIgnoreCase(code) || CurAndFixedBizType.NOTICE_TO_CURRENT.getCode().equalsIgnoreCase(code)) {
                // Only the first record is linked: its reqNbr must be non-empty and must match
                // exactly one stored record, so zero or two or more matches fail.
                CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);
                String reqNbr = curAndFixedInfo.getReqNbr();
                Preconditions.checkArgument(StringUtils.isNotEmpty(reqNbr), ResManager.loadKDString("缺失流程实例号", "CurrentAndFixedMethod_12", "ebg-aqap-business", new Object[0]));
                // The messages name the business type being looked up: a fixed-to-current request
                // looks for a current-to-fixed record, and a notice-to-current request looks for a
                // current-to-notice record.
                String queryErrorMsg = String.format(ResManager.loadKDString("查询关联的%s业务出错", "CurrentAndFixedMethod_13", "ebg-aqap-business", new Object[0]), CurAndFixedBizType.FIXED_TO_CURRENT.getCode().equalsIgnoreCase(code) ? ResManager.loadKDString("活转定", "CurrentAndFixedMethod_14", "ebg-aqap-business", new Object[0]) : ResManager.loadKDString("活转通知", "CurrentAndFixedMethod_15", "ebg-aqap-business", new Object[0]));
                String stateErrorMsg = String.format(ResManager.loadKDString("查询关联的%s业务非成功状态", "CurrentAndFixedMethod_16", "ebg-aqap-business", new Object[0]), CurAndFixedBizType.FIXED_TO_CURRENT.getCode().equalsIgnoreCase(code) ? ResManager.loadKDString("活转定", "CurrentAndFixedMethod_14", "ebg-aqap-business", new Object[0]) : ResManager.loadKDString("活转通知", "CurrentAndFixedMethod_15", "ebg-aqap-business", new Object[0]));
                List<CurAndFixedInfo> relatedInfos = service.findByReqNbr(reqNbr);
                // These Preconditions failures throw IllegalArgumentException directly, because
                // they sit outside the try block that converts such exceptions to pre-check
                // exceptions.
                Preconditions.checkArgument(relatedInfos.size() == 1, queryErrorMsg);
                CurAndFixedInfo info = relatedInfos.get(0);
                // The linked record must be in SUCCESS state; its fixed account name and bank
                // number are then copied onto the first record.
                Preconditions.checkArgument(info.getStatus() == CurAndFixedState.SUCCESS.getId(), stateErrorMsg);
                curAndFixedInfo.setFixedAccName(info.getFixedAccName());
                curAndFixedInfo.setFixedAcntBankNo(info.getFixedAcntBankNo());
            }
            CAFUtil.preTreatment(cafInfos, bankVersionID);
            // The grouped lists are what gets dispatched asynchronously, while the flat list is
            // what gets inserted.
            Set<List<CurAndFixedInfo>> set = CAFUtil.packageCaf(cafInfos);
            // The guard key joins the custom id and the batch id, for example custom id C1 and
            // batch B7 give C1_B7.
            String key = currentAndFixedRequest.getHeader().getCustomId() + "_" + batchSeqID;
            // When checkRepeat reports the key as a repeat, nothing is inserted or dispatched, and
            // the error is only logged.
            if (!CacheCafStorage.checkRepeat(key)) {
                // The key is released in finally, so it is freed even if the insert or the
                // dispatch throws.
                try {
                    CAFUtil.insertAll(cafInfos);
                    CAFUtil.async(set, currentAndFixedRequest);
                } finally {
                    //释放缓存
                    CacheCafStorage.release(key);
                }
            } else {
                logger.error("当前理财接口请求出现重复，业务批次号： {}", batchSeqID);
            }
            // The response is built from cafInfos in both branches, so a repeated request still
            // receives a normal-looking response.
            CurrentAndFixedResponse currentAndFixedResponse = CurAndFixedConvert.convert(cafInfos, currentAndFixedRequest.getHeader().getCurrency());
            currentAndFixedResponse.getHeader().setCurrency(currentAndFixedRequest.getHeader().getCurrency());
            return currentAndFixedResponse;
        }
    }

    /**
     * Rejects a null request, a null header, a null body or an empty detail list, each with its
     * own localized message as an IllegalArgumentException.
     */
    private void checkStructure(CurrentAndFixedRequest request) {
        Preconditions.checkArgument(Objects.nonNull(request), ResManager.loadKDString("请求对象不能为空", "CurrentAndFixedMethod_7", "ebg-aqap-business", new Object[0]));
        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), ResManager.loadKDString("请求头不能为空", "CurrentAndFixedMethod_8", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(Objects.nonNull(request.getBody()), ResManager.loadKDString("请求 body 不能为空", "CurrentAndFixedMethod_9", "ebg-aqap-business", new Object[0]));
            if (request.getBody() != null) {
                Preconditions.checkArgument(CollectionUtil.isNotEmpty(request.getBody().getDetails()), ResManager.loadKDString("明细不能为空", "CurrentAndFixedMethod_3", "ebg-aqap-business", new Object[0]));
            }
        }
    }

    /**
     * A blank batch id fails with IllegalArgumentException, while an id that already exists in
     * storage fails with a duplicate exception.
     */
    private void checkBatchSeqIDUnique(String batchSeqID) {
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), ResManager.loadKDString("批次号不能为空", "CurrentAndFixedMethod_10", "ebg-aqap-business", new Object[0]));
        if (CurAndFixedService.getInstance().batchSeqIDExist(batchSeqID)) {
            throw EBExceiptionUtil.duplicateException(ResManager.loadKDString("batchSeqID 已经存在", "CurrentAndFixedMethod_4", "ebg-aqap-business", new Object[0]));
        }
    }

    /**
     * Checks each detail in order and stops at the first business number that already has a
     * bank_cafinfo row with back_bank_status '1'.
     */
    private void checkBizNo(CurrentAndFixedRequest request) {
        List<CurAndFixedReqDetail> details = request.getBody().getDetails();
        for (CurAndFixedReqDetail detail : details) {
            QFilter filter = QFilter.of("detail_biz_no = ? and back_bank_status = '1'", detail.getDetailBizNo());
            boolean flag = QueryServiceHelper.exists("bank_cafinfo", filter.toArray());
            if (flag) {
                throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("业务请求疑似重复被拦截，已存在业务完成或在途的业务号[%s]", "CurrentAndFixedMethod_11", "ebg-aqap-business", new Object[0]), detail.getDetailBizNo()));
            }
        }
    }

    /**
     * Each value must be non-empty, and the first empty one throws; calling it with no arguments
     * passes.
     */
    private void checkParamExist(String... param) {
        for (String value : param) {
            Preconditions.checkArgument(!StringUtils.isEmpty(value), ResManager.loadKDString("参数缺失", "CurrentAndFixedMethod_6", "ebg-aqap-business", new Object[0]));
        }
    }

}
