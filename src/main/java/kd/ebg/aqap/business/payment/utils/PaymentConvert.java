/*
 * Turns a batch payment request into one PaymentInfo record per detail line, and turns processed
 * PaymentInfo records back into pay or query-pay response bodies. convertPay first checks the
 * batch count. It then merges the header, the request extension data, the context bank account and
 * each detail into that detail's record, and marks each record as same-bank or same-city. Last, it
 * checks the salary switch and the amount sum. convertToResponse and convert2Body go the other
 * way: they copy each record into a PayDetail and derive its status name and message, the message
 * through getEbStatusMsg. convertPay reads the bank account from the current EBContext, so a
 * context carrying an account must already be set.
 */
package kd.ebg.aqap.business.payment.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.pay.PayBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayResponse;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.ObjectPropertyOpService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.keywords.BankKeyWordsService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PaymentConvert {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentConvert.class);

    /**
     * 将付款请求转为支付对象列表
     */
    public static List<PaymentInfo> convertPay(PayRequest payRequest) {
        // The list is returned only after every check passes. A count mismatch raises an
        // IllegalArgumentException from Preconditions, and salary or amount problems raise a
        // pre-check exception, so a caller never receives a partial list.
        logger.info("付款对象转换，开始检验");
        PayBody body = payRequest.getBody();

        String bizType = payRequest.getHeader().getBizType();
        String subBizType = payRequest.getHeader().getSubBizType();
        String customID = payRequest.getHeader().getCustomId();
        String currency = payRequest.getHeader().getCurrency();

        //总金额和总笔数检验
        int totalCount = body.getTotalCount();
        // The body's total amount is parsed and validated by CheckUtil, and the localized label
        // names the field in any error message.
        BigDecimal totalAmount = CheckUtil.checkBigDecimal(body.getTotalAmount(), ResManager.loadKDString("请求里的付款总金额", "PaymentConvert_0",
                           "ebg-aqap-business", new Object[0]));
        String batchSeqID = body.getBatchSeqID();
        List<PayDetail> payDetails = body.getDetails();

        EBContext context = EBContext.getContext();
        BankAcnt bankAcnt = context.getBankAcnt();

        // 请求时间
        long requestTimeStamp = payRequest.getHeader().getRequestTime();
        // The epoch milliseconds are read in the JVM default zone, so the same stamp yields
        // different local times on servers in different zones. Every record shares this one value.
        LocalDateTime requestTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(requestTimeStamp), ZoneId.systemDefault());

        // The count is checked before any record is built. For example, totalCount 3 with two
        // details fails, and the message shows 2 and 3.
        Preconditions.checkArgument(totalCount == payDetails.size(),
                String.format(ResManager.loadKDString("提交的付款单总数(%1$s)和该批次指示的总笔数(%2$s)不符",
                        "PaymentConvert_20",
                        "ebg-aqap-business", new Object[0]),
                        payDetails.size(), totalCount));
        BigDecimal actualTotalAmount = new BigDecimal("0.00");
        List<PaymentInfo> paymentInfos = new ArrayList<>(payDetails.size());
        // Serial numbers restart at 1 for each call and follow detail order, so the third detail
        // gets "3".
        int bankSerialNo = 1;

        BankAcnt acnt = EBContext.getContext().getBankAcnt();
        // The request-level extData takes precedence. The body's extData is read only when the
        // request's is empty, so a request extData without the key leaves false even if the body
        // says true.
        boolean idempotency = false;
        if (StringUtils.isNotEmpty(payRequest.getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        } else if (StringUtils.isNotEmpty(payRequest.getBody().getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getBody().getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        }

        // The currency comes from the header, so it is the same for every detail. This per-call
        // map therefore makes convert2Bank run once per batch.
        Map<String, String> currencyMap = new HashMap<>(16);
        //转为支付对象
        for (PayDetail detail : payDetails) {

            PaymentInfo info = new PaymentInfo();
            // The record is added before its fields are filled. The list holds the reference, so
            // the later setters still show up in the returned list.
            paymentInfos.add(info);

            String extData = detail.getExtData();
            // Only the four keys below are read and other keys are ignored. A null parse result
            // skips them all.
            if (StringUtils.isNotEmpty(extData)) {
                JSONObject jsonObject = JSONObject.parseObject(extData);
                if (jsonObject != null && jsonObject.containsKey("paybillcreator")) {
                    String paybillcreator = jsonObject.getString("paybillcreator");
                    info.setPaybillCreator(paybillcreator);//付款单创建人
                }
                if (jsonObject != null && jsonObject.containsKey("paybillauditor")) {
                    String paybillauditor = jsonObject.getString("paybillauditor");
                    info.setPaybillAuditor(paybillauditor);//付款单审核人
                }
                if (jsonObject != null && jsonObject.containsKey("applyname")) {
                    String applyname = jsonObject.getString("applyname");
                    info.setApplyName(applyname);//申请人
                }
                if (jsonObject != null && jsonObject.containsKey("applyphone")) {
                    String applyphone = jsonObject.getString("applyphone");
                    info.setApplyPhone(applyphone);//申请人电话
                }
            }

            //幂等标识，取自请求或请求体的扩展数据
            info.setIdempotency(idempotency);
            info.setAccCity(acnt.getCity());
            info.setAccProvince(acnt.getProvince());
            info.setAccCountry(acnt.getCountry());
            info.setBankSerialNo(String.valueOf(bankSerialNo++));
            //复制基础信息
            FieldUtils.fieldsCopy(detail, info);

            // 预约时间早于当前时间时，改为当前时间
            LocalDateTime bookingTime = info.getBookingTime();
            // A booking time in the past is moved to now. A null booking time is left alone.
            if(bookingTime != null && bookingTime.isBefore(LocalDateTime.now())){
                info.setBookingTime(LocalDateTime.now());
            }

            if (StringUtils.isNotEmpty(detail.getAgentAccNo())) {
                // agentAccNo is stored through PaymentInfoSysFiled only when the detail supplies a
                // non-empty value.
                PaymentInfoSysFiled.set(info, "agentAccNo", detail.getAgentAccNo());
            }

            info.setBatchSeqID(batchSeqID);
            info.setBizType(bizType);
            info.setSubBizType(subBizType);
            info.setTotalAmount(totalAmount);
            info.setTotalCount(totalCount);

            //收款人类型
            if ("individual".equalsIgnoreCase(detail.getIncomeType())) {
                // The comparison ignores case, so "Individual" also counts as individual. Any
                // other value, null included, gives FALSE.
                info.setIndividual(Boolean.TRUE);
            } else {
                info.setIndividual(Boolean.FALSE);
            }
            //邮箱
            info.setEmails(detail.getEmail());
            info.setRequestTime(requestTime);
            // Each detail gets its own request sequence and a generated long ID, unlike the batch
            // fields that every record shares.
            info.setRequestSeq(Sequence.genSequence());
            info.setInsertBatchSeq(payRequest.getBody().getBatchSeqID());
            info.setDetailBizNo(detail.getDetailBizNo());
            info.setId(String.valueOf(ID.genLongId()));

            //是否转上级决策
            info.setTransUp(detail.getTransUp());

            // The account fields are copied after most of the setters. customID and the currencies
            // are set after this copy, so their values are the ones kept whatever the account
            // holds.
            FieldUtils.fieldsCopy(bankAcnt, info);

            info.setCustomID(customID);
            String bankCurrency = "";
            if (!currencyMap.containsKey(currency)) {
                bankCurrency = CurrencyUtils.convert2Bank(currency);
                currencyMap.put(currency, bankCurrency);
            } else {
                bankCurrency = currencyMap.get(currency);
            }
            info.setCurrency(bankCurrency);
            info.setPayCurrency(bankCurrency);

            info.setIsoCurrencyCode(currency);
            //原样返回字段 与平台对应detailSeqId通用性字段
            String detailSeqID = detail.getDetailSeqID();
            info.setDetailSeqID(detailSeqID);

            //去除收款账号中的零宽空格，仅在BOCHK_DC境外转数快付款时写回
            String incomeAccNo = info.getIncomeAccNo();
            incomeAccNo = incomeAccNo.replaceAll("\u200b", "");

            // All four conditions must hold. The localized label is compared after a trim and
            // ignoring case, and when it matches, the income bank name is also reset from the
            // detail.
            if ("overseaPay".equalsIgnoreCase(subBizType) &&
                    context.getBankVersionID().equalsIgnoreCase("BOCHK_DC")
                    && StringUtils.isNotEmpty(info.getUseCN()) &&
                    ResManager.loadKDString("转数快", "PaymentConvert_8", "ebg-aqap-business",
                            new Object[0]).equalsIgnoreCase(info.getUseCN().trim())) {
                info.setIncomeAccNo(incomeAccNo);
                info.setIncomeBankName(detail.getIncomeBankName());
            }

            // The amount is parsed again from its string form, so each line gets the same
            // validation as the batch total.
            info.setAmount(CheckUtil.checkBigDecimal(info.getAmount().toString(), ResManager.loadKDString(
                    "付款金额", "PaymentConvert_13", "ebg-aqap-business", new Object[0])));

            // Both checks run after the account copy and the branch above, so they see the final
            // income bank name and city.
            info.setSameBank(isSameBank(bankAcnt, info));
            info.setSameCity(isSameCity(bankAcnt, info));
            // 收款方联行号
            info.setIncomeCnaps(detail.getIncomeCnapsCode());
            // The running sum adds the validated amount, not the raw detail value.
            actualTotalAmount = actualTotalAmount.add(info.getAmount());
            //合并标识
            info.setMerge(detail.isMergeFlag());

            info.setForce(detail.isForce());
            info.setUrgent(detail.isUrgent());

            //收款地区号为空时置为空串
            if (StringUtils.isEmpty(detail.getIncomeAreaCode())) {
                // The area code is blanked only when the detail has none. Otherwise the copied
                // value stays.
                info.setIncomeAreaCode("");
            }

            // The explanation is trimmed, and a null or empty explanation becomes "".
            info.setExplanation(StringUtils.isNotEmpty(info.getExplanation()) ? info.getExplanation().trim() : "");
        }

        /*
         * 如果是工资代发，需要认证银行是否开通工资代发功能
         */
        if (UseConvertor.isSalary(paymentInfos.get(0))) {
            // Only the first record is tested, so that detail decides the batch's salary status.
            // The switch must equal "true" ignoring case; any other value, null included, rejects
            // the whole batch.
            ObjectPropertyOpService objectPropertyService = SpringContextUtil
                    .getBean(ObjectPropertyOpService.class);
            String openPayForSalary = objectPropertyService.isOpenPayForSalary(context.getBankVersionID());
            if (!StringUtils.equalsIgnoreCase("true", openPayForSalary)) {
                throw EBExceiptionUtil.preCheckException(
                        ResManager.loadKDString("代发工资业务未启用，请在查询与支付-银行参数配置，开启代发工资业务开关后重试。",
                                "PaymentConvert_15", "ebg-aqap-business", new Object[0]) );
            }
        }

        //求和处理，若明细金额之和与接入方传的总金额不一致则抛出异常
        if (actualTotalAmount.compareTo(totalAmount) != 0) {
            // compareTo ignores scale, so a total of 150.5 passes against details of 100.00 and
            // 50.50 that sum to 150.50. Any real difference fails after all records are built, and
            // the message shows both sums.
            throw EBExceiptionUtil.preCheckException(
                    String.format(ResManager.loadKDString("接入方传的总金额 ：%s",
                            "PaymentConvert_27", "ebg-aqap-business",
                            new Object[0]), totalAmount) +
                            String.format(ResManager.loadKDString(" 与计算后的总金额不符 ：%s",
                                    "PaymentConvert_28",
                                    "ebg-aqap-business",
                                    new Object[0]), actualTotalAmount));
        }
        return paymentInfos;
    }

    /**
     * 是否同银行
     */
    public static boolean isSameBank(BankAcnt payBankAcnt, PaymentInfo paymentInfo) {
        // Returns true at the first rule that matches: the names are equal ignoring case, or the
        // income name contains the payer's bank name. For example, "X Bank" matches "X Bank
        // Shanghai Branch". Otherwise keywords are looked up in three tiers, and a found list is
        // stored in BankBundleManager, so later calls for the same version are served by the first
        // tier.
        String versionId = payBankAcnt.getBankVersionId();
        String payBankName = payBankAcnt.getBankName();
        String incomeBankName = paymentInfo.getIncomeBankName();
        if (StringUtils.isNotEmpty(incomeBankName) && StringUtils.isNotEmpty(payBankName)
                && (payBankName.equalsIgnoreCase(incomeBankName) || incomeBankName.contains(payBankName))) {
            return true;
        }
        //1、优先使用银行产品捆绑插件中的方法，如果插件存在则从插件中获取
        List<String> keyWords = BankBundleManager.getInstance().getKeyWords(versionId);
        //2、为空，去参数配置中取，取出来了保存到内存；
        if (keyWords == null || keyWords.isEmpty()) {
            keyWords = BankKeyWordsService.getInstance().getKeyWords(versionId);
            if (keyWords != null && !keyWords.isEmpty()) {
                // The configured keywords are stored only when the list is non-empty, so the next
                // tier still runs for this call.
                BankBundleManager.getInstance().setKeyWords(versionId, keyWords);
            }
        }

        //3、为空，用老的方法，取出来了保存到内存
        if (keyWords == null || keyWords.isEmpty()) {
            keyWords = BankBundleManager.getInstance().getBankKeyWords(versionId);
            // The legacy lookup result is stored whatever it contains.
            BankBundleManager.getInstance().setKeyWords(versionId, keyWords);
        }

        for (String keyword : keyWords) {
            // A match counts in either direction. The keyword "X" matches the income name "X
            // Bank", and the income name "X" matches the keyword "X Bank". An empty income name
            // never matches.
            if (StringUtils.isNotEmpty(incomeBankName) && (incomeBankName.contains(keyword) || keyword.contains(incomeBankName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是同城
     */
    public static boolean isSameCity(BankAcnt bankAcnt, PaymentInfo detailInfo) {
        // If either city is blank, the result is false. Otherwise the cities match when they are
        // equal ignoring case, or when either contains the other, for example "Shenzhen" and
        // "Shenzhen City". Containment is case-sensitive, but equality is not.
        String payCity = bankAcnt.getCity();
        String incomeCity = detailInfo.getIncomeCity();
        if (StrUtil.isBlank(payCity) || StrUtil.isBlank(incomeCity)) {
            return false;
        }
        if (payCity.equalsIgnoreCase(incomeCity) ||
                payCity.contains(incomeCity) || incomeCity.contains(payCity)) {
            return true;
        } else {
            return false;
        }
    }


    public static PayResponse convertToResponse(List<PaymentInfo> paymentInfos, PayRequest request) {
        // The header, batch id, totals, fee type and rollback flag are echoed from the request,
        // not recomputed from the records.
        PayResponse payResponse = new PayResponse();
        payResponse.setHeader(request.getHeader());
        PayBody body = convert2Body(paymentInfos);
        body.setBatchSeqID(request.getBody().getBatchSeqID());
        body.setTotalAmount(request.getBody().getTotalAmount());
        body.setTotalCount(request.getBody().getTotalCount());
        body.setFeeType(request.getBody().getFeeType());
        body.setBatchRollBack(request.getBody().getBatchRollBack());

        payResponse.setBody(body);
        return payResponse;
    }


    public static QueryPayResponse convertToResponse(List<PaymentInfo> paymentInfos, QueryPayRequest request) {
        // Only the batch id is carried into the query response body, taken from the query
        // request's getBatchSeqId.
        QueryPayResponse payResponse = new QueryPayResponse();
        payResponse.setHeader(request.getHeader());
        PayBody body = convert2Body(paymentInfos);
        body.setBatchSeqID(request.getBody().getBatchSeqId());
        payResponse.setBody(body);
        return payResponse;
    }

    public static PayBody convert2Body(List<PaymentInfo> paymentInfos) {
        // Each PaymentInfo is copied field by field, and then the explicit setters replace any
        // same-named copied values. The numeric status is mapped to a PaymentState, converted to
        // an EbStatus, and exposed by that status's name.
        PayBody body = new PayBody();
        List<PayDetail> details = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo info : paymentInfos) {
            PayDetail detail = new PayDetail();
            FieldUtils.fieldsCopy(info, detail);
            // The merge flag and kdFlagID are set explicitly after the generic copy, so these two
            // values always come from the record.
            detail.setMergeFlag(info.getMerge());
            detail.setKdFlagID(info.getKdFlagID());
            //结果返回
            details.add(detail);
            //银行msg
            detail.setBankMsg(info.bankMsgDetails());
            //易商户序号
            detail.setEbSeqId(info.getId());
            //易商户状态枚举--易商户注解
            detail.setEbStatus(EbStatus.convertBankState2EBG(PaymentState.getEnumById(info.getStatus())).getName());

            detail.setTransUp(info.getTransUp());

            //易商户状态描述
            detail.setEbStatusMsg(getEbStatusMsg(info));
        }
        body.setDetails(details);
        return body;
    }

    //返回状态描述，失败且银行描述不为空时，加上原因栏
    public static String getEbStatusMsg(PaymentInfo info) {
        // Three cases apply. A FAIL with a bank message gives "middleware: statusMsg, reason:
        // bankMsg", and errorMsg is ignored there. With no errorMsg, only statusMsg is shown.
        // Otherwise statusMsg and errorMsg are joined. A failed record with an empty bank message
        // falls through to the later two cases.
        String ebStatusMsg;
        if (PaymentState.FAIL.getId() == info.getStatus() && !StringUtils.isEmpty(info.getBankMsg())) {
            ebStatusMsg = String.format(ResManager.loadKDString("银企中间件：%s",
                            "PaymentConvert_24", "ebg-aqap-business", new Object[0]),
                    (info.getStatusMsg()))
                    + "，" + String.format(ResManager.loadKDString("原因：%s",
                            "PaymentConvert_25", "ebg-aqap-business", new Object[0]),
                    (info.getBankMsg()));
        } else if (StringUtils.isEmpty(info.getErrorMsg())) {
            ebStatusMsg = String.format(ResManager.loadKDString("银企中间件：%s",
                            "PaymentConvert_24", "ebg-aqap-business", new Object[0]),
                    (info.getStatusMsg()));
        } else {
            ebStatusMsg = String.format(ResManager.loadKDString("银企中间件：%1$s,%2$s",
                            "PaymentConvert_26", "ebg-aqap-business", new Object[0]),
                    (info.getStatusMsg()), info.getErrorMsg());

        }
        return ebStatusMsg;
    }

}
