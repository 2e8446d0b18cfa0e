/*
 * Static helpers for the outgoing-payment flow: they check each PaymentInfo, route it to a
 * bank-package pay implementation, split routed entries into bank batches with bank serial
 * numbers, save them, and build the bank request header. The batch checks share one pattern: each
 * entry's failure is stored in an IllegalPaymentResult under its detailSeqID, then the whole
 * request is rejected in batch-rollback mode, or otherwise the failures are handed to the caller's
 * InvalidPaymentResult. packagePay looks up IPay by each entry's implClassName, so preTreatment or
 * payPriority must fill that in first. recountTotalAmount and prepareBankPayRequest work per
 * batch, so they belong after packagePay.
 */
package kd.ebg.aqap.business.payment.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.atomic.ICheck;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.business.payment.priority.PayPriority;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.aqap.common.utils.ReUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

/**
 * Holds no state except the logger; every method is static.
 */
public class PaymentUtil {
  private static EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentUtil.class);

  /**
   * 付款流程，预处理（路由+明细节点处理）
   *
   * @param paymentInfos
   */
  public static void preTreatment(List<PaymentInfo> paymentInfos) {
    // Only entries whose implClassName is still empty are routed, so routing set earlier (for
    // example by payPriority) is kept; an exception stops the loop and leaves earlier entries
    // already modified.
    logger.info("付款路由");
    for (PaymentInfo info : paymentInfos) {
      if (StringUtils.isEmpty(info.getImplClassName())) {
        preTreatmentEach(info);
      }
    }
  }

  /**
   * 付款流程，预处理（路由+明细节点处理）
   *
   * @param paymentInfos
   */
  public static void preTreatment(List<PaymentInfo> paymentInfos, InvalidPaymentResult paymentResult) {
    logger.info("银行付款接口路由");
    // Every Throwable is caught per entry, so one entry that cannot be routed does not stop
    // routing of the others; its message is stored under its detailSeqID.
    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
    for (PaymentInfo info : paymentInfos) {
      if (StringUtils.isEmpty(info.getImplClassName())) {
        try {
          preTreatmentEach(info);
        } catch (Throwable e) {
          illegalPaymentResult.addIllegalPayment(info.getDetailSeqID(), e.getMessage());
        }
      }
    }
    // In batch-rollback mode a single failed entry rejects the whole request with all collected
    // messages; otherwise the failures, possibly none, are added to paymentResult.
    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
      throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
    } else {
      paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }
  }

  public static void execCheck(List<PaymentInfo> paymentInfos, InvalidPaymentResult paymentResult) {
    // Runs every entry through its bank's ICheck with no skipping, using the same
    // collect-then-reject-or-record rule as the other batch checks.
    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
    //分流到银行包
    for (PaymentInfo info : paymentInfos) {
      try {
        execCheck(info);
      } catch (Throwable e) {
        illegalPaymentResult.addIllegalPayment(info.getDetailSeqID(), e.getMessage());
      }
    }
    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
      throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
    } else {
      paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }
  }

  /**
   * 提交单据进行校验，当不符合校验规则时，阻断提交
   */
  private static void execCheck(PaymentInfo info) {
    //按银行包提交校验
    String bankVersionID = info.getBankVersionID();
    //获取ICheck的实现类，没有则不校验
    ICheck checker = BankBundleManager.getInstance().getImplOrNull(bankVersionID, ICheck.class);
    // A bank version with no ICheck implementation gets no bank-specific check.
    if (Objects.isNull(checker)) {
      return;
    }
    List<Rule> rules = checker.check(info);
    // Messages of failed rules are joined, each followed by CRLF; for example, failed rules "A"
    // and "B" give "A\r\nB\r\n", which is non-empty, so an exception is thrown. An empty rule list
    // or all-passing rules leaves the entry accepted.
    StringBuilder sb = new StringBuilder();
    for (Rule rule : rules) {
      if (!rule.isPass()) {
        sb.append(rule.getMsgIfNotPass()).append("\r\n");
      }
    }
    String errorMsg = sb.toString();
    if (StringUtils.isNotEmpty(errorMsg)) {
      throw EBExceiptionUtil.preCheckException(errorMsg);
    }
  }

  /**
   * Every '=' is removed from the key before lookup and exactly one is appended after: "accNo="
   * becomes "accNo", is replaced by its entry in IPretreat's translation map if present, and is
   * returned as that value plus "=".
   */
  private static String getPaymentPropertyTranslate(String key) {
    Map<String, String> paymentPropertyTranslateMap = IPretreat.getPaymentPropertyTranslateMap();
    key = key.replaceAll("=", "");
    if (paymentPropertyTranslateMap.containsKey(key)) {
      return paymentPropertyTranslateMap.get(key) + "=";
    }
    return key + "=";
  }

  private static void preTreatmentEach(PaymentInfo info) {
    //组装package_key
    StringBuilder packageKey = new StringBuilder();
    // The package key is seven "name=value;" pairs built from the entry as received, so the
    // individual= part shows the flag before the sub-biz-type rule below resets it.
    packageKey
        .append(getPaymentPropertyTranslate("accNo=")).append(info.getAccNo()).append(";")
        .append(getPaymentPropertyTranslate("detail_seq_id=")).append(info.getDetailSeqId()).append(";")
        .append(getPaymentPropertyTranslate("sameBank=")).append(info.getSameBank()).append(";")
        .append(getPaymentPropertyTranslate("urgent=")).append(info.getUrgent()).append(";")
        .append(getPaymentPropertyTranslate("bizType=")).append(info.getBizType()).append(";")
        .append(getPaymentPropertyTranslate("subBizType=")).append(info.getSubBizType()).append(";")
        .append(getPaymentPropertyTranslate("individual=")).append(info.is2Individual()).append(";");
    info.setPackageKey(packageKey.toString());
    // 收款企业、或者是其他业务类型默认是对公，比如Allocation（不是那种转账汇款）
    if (BizName.Pay.INDIVIDUAL.name().equalsIgnoreCase(info.getSubBizType())) {
      info.setIndividual(true);
    } else if (BizName.Pay.COMPANY.name().equalsIgnoreCase(info.getSubBizType())) {
      info.setIndividual(false);
    } else if (BizName.Pay.PAY_FOR_CAPITAL_ALLOCATION.name().equalsIgnoreCase(info.getSubBizType())) {
      info.setIndividual(false);
    } else if (BizName.Pay.INCOME.name().equalsIgnoreCase(info.getSubBizType())) {

    } else if (BizName.Pay.SALARY.name().equalsIgnoreCase(info.getSubBizType())) {
      info.setIndividual(true);
    } else if (BizName.Pay.PAY_FOR_LINKPAY.name().equalsIgnoreCase(info.getSubBizType())) {

    } else if (BizName.Pay.PAY_FOR_AGENTPAY.name().equalsIgnoreCase(info.getSubBizType())) {
      info.setIndividual(false);
    } else if (BizName.PAY.name().equalsIgnoreCase(info.getSubBizType())) {

    } else if (BizName.Pay.PAY_FOR_SALARY.name().equalsIgnoreCase(info.getSubBizType())) {
      info.setIndividual(true);
    } else if (BizName.OVERSEAPAY.name().equalsIgnoreCase(info.getSubBizType())) {

    } else {
      throw EBExceiptionUtil.preCheckException(
          String.format(ResManager.loadKDString("不支持的子业务类型:%s", "PaymentUtil_1", "ebg-aqap-business", new Object[0]), info.getSubBizType()));
    }
    String bankVersionID = info.getBankVersionID();
    //获取IPay的实现类并初始化入参info，以便后续逻辑的获取
    IPretreat pretreat = BankBundleManager.getInstance().getImpl(bankVersionID, IPretreat.class, info);
    if (pretreat == null) {
      IPay pay = BankBundleManager.getInstance().getImpl(bankVersionID, IPay.class, info);
      IQueryPay queryPayImpl = null;
      //如果实现类有声明默认的查询实现类，那么就设置默认查询实现类
      Class<?> queryPayImplClass = pay.defaultQueryClass();

      if (Objects.nonNull(queryPayImplClass)) {
        queryPayImpl = BankBundleManager.getInstance()
            .getImplByClassName(info.getBankVersionID(), IQueryPay.class,
                queryPayImplClass.getName());
      }
      //若没有，就取默认实现
      if (Objects.isNull(queryPayImpl)) {
        queryPayImpl = BankBundleManager.getInstance().getImpl(bankVersionID, IQueryPay.class, info);
      }
      // This class name is the key packagePay groups by and resolves back into an IPay, so it must
      // name a class the bank bundle can load.
      info.setImplClassName(pay.getClass().getName());
      if (queryPayImpl != null) {
        info.setQueryImplClassName(queryPayImpl.getClass().getName());
      }
    } else {
      pretreat.appendData(info);
    }
    // Reaching this point marks the entry PACKAGED even though bank serial numbers are assigned
    // later in packagePay.
    info.setStatus(PaymentState.PACKAGED.getId());
    info.setStatusName(PaymentState.PACKAGED.getEnName());
    info.setStatusMsg(PaymentState.PACKAGED.getCnName());

    bigMoneyPaymentNotice(info);
  }

  /**
   * 付款路由规则
   *
   * @param paymentInfos
   */
  public static void payPriority(List<PaymentInfo> paymentInfos) {
    logger.info("付款路由规则");
    // One PayPriority instance serves all entries and is released after the loop.
    PayPriority payPriority = new PayPriority();
    for (PaymentInfo info : paymentInfos) {
      payPriority.match(info);
      // A match overrides routing only when both the pay and the query implementation are
      // non-empty, so a partial match leaves the entry's existing routing unchanged.
      if (StringUtils.isNotEmpty(payPriority.getImpl()) && StringUtils.isNotEmpty(payPriority.getQueryPayImpl())) {
        info.setImplClassName(payPriority.getImpl());
        info.setQueryImplClassName(payPriority.getQueryPayImpl());
      }
    }
    payPriority.release();
    logger.info("付款路由规则完成");
  }

  /**
   * 按银行包付款接口查询支付单据后打包
   *
   * @param paymentInfos
   * @return
   */
  public static Set<List<PaymentInfo>> packagePay(List<PaymentInfo> paymentInfos) {
    logger.info("开始按银行接口进行打包");
    // Each set element is one bank batch. An empty or null input returns an empty set.
    Set<List<PaymentInfo>> result = new HashSet<>();
    if (paymentInfos != null && paymentInfos.size() > 0) {
      PaymentInfo paymentInfo = paymentInfos.get(0);
      // The first entry's bankVersionID is used to resolve implementations and serial numbers for
      // every group, so all entries are expected to share one bank version.
      String bankVersionID = paymentInfo.getBankVersionID();
      //先按是否获取汇总信息分流，避免逻辑互相影响
      Map<Boolean, List<PaymentInfo>> paymentGroupByMerge = paymentInfos.stream().collect(Collectors.groupingBy(PaymentInfo::is2Merge, LinkedHashMap::new, Collectors.toList()));
      for (Map.Entry<Boolean, List<PaymentInfo>> groupEntry : paymentGroupByMerge.entrySet()) {
        Map<String, List<PaymentInfo>> maps = Maps.newLinkedHashMap();
        for (PaymentInfo info : groupEntry.getValue()) {
          String implClassName = info.getImplClassName();
          if (maps.containsKey(implClassName)) {
            List<PaymentInfo> infos = maps.get(implClassName);
            infos.add(info);
          } else {
            List<PaymentInfo> infos = Lists.newArrayList(info);
            maps.put(implClassName, infos);
          }
        }
        for (Map.Entry<String, List<PaymentInfo>> entry : maps.entrySet()) {
          String implClass = entry.getKey();
          List<PaymentInfo> infos = entry.getValue();
          IPay pay = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IPay.class, implClass);
          //根据相应的接口定义的批量进行打包
          int batchSize = pay.getBatchSize();
          // A batch size below 1 from the implementation is treated as 1, one entry per batch.
          if (batchSize < 1) {
            batchSize = 1;
          }
          // When the whole group fits, the group list itself becomes one batch.
          if (infos.size() <= batchSize) {
            addBankSeqID(bankVersionID, infos, batchSize);
            result.add(infos);
            continue;
          }
          // Larger groups are cut into subList views of the group list. With 5 entries and batch
          // size 2, the slices are [0,2), [2,4) and [4,5); each slice gets its own bank batch
          // serial.
          for (int startIndex = 0; startIndex < infos.size(); startIndex = startIndex + batchSize) {
            int endIndex = startIndex + batchSize;
            if (endIndex > infos.size()) {
              endIndex = infos.size();
            }
            List<PaymentInfo> temp = infos.subList(startIndex, endIndex);
            result.add(temp);
            addBankSeqID(bankVersionID, temp, batchSize);
          }
        }
      }
      logger.info("银行接口打包完成");
    }
    return result;
  }

  /**
   * 按银行包付款接口查询支付单据后打包后，打包后，重新计算总金额
   *
   * @param paymentInfoSet
   */
  public static void recountTotalAmount(Set<List<PaymentInfo>> paymentInfoSet) {
    // Each batch's total is computed separately and written to every entry in that batch. The
    // result is per package, so call this after packagePay.
    for (List<PaymentInfo> paymentInfoList : paymentInfoSet) {
      //重新计算总金额（按包汇总）
      BigDecimal totalAmount = PaymentAmountUtils.getTotalAmount(paymentInfoList);
      for (PaymentInfo info : paymentInfoList) {
        info.setTotalAmount(totalAmount);
      }
    }

  }

  /**
   * Assigns one bank batch serial per batch and one bank detail serial per entry. A batch of one
   * may reuse earlier serials.
   */
  private static void addBankSeqID(String bankVersionID, List<PaymentInfo> infos, int ImplBatchSize) {
    String bankBatchSeqID = "";
    String bankDetailSeqID = "";
    //是否复用上次相同的银行标识
    if (ImplBatchSize == 1 || infos.size() == 1) {
      QFilter filter = QFilter.of("attr_key=? and object_id=? and object_name=?", "payment_fix_serial_num", bankVersionID, "BANK_BUSINESS");
      boolean isPaymentFixSerialNum = false;
      // Reuse is enabled per bank version by the payment_fix_serial_num property in
      // aqap_object_properties; a missing property counts as disabled.
      DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_object_properties", "attr_value", filter.toArray());
      if (dynamicObject != null) {
        isPaymentFixSerialNum = dynamicObject.getBoolean("attr_value");
      }

      if (isPaymentFixSerialNum) {
        // Looks for an earlier record with the same detail business number whose back_bank_status
        // is not '1', and reuses both its serials only when both are non-empty, returning early.
        filter = QFilter.of("detail_biz_no=? and back_bank_status<>'1'", infos.get(0).getDetailBizNo());
        DynamicObject payObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_bd_paymentinfo", "bank_batch_seq_id,bank_detail_seq_id", filter.toArray());
        if (payObject != null) {
          bankBatchSeqID = payObject.getString("bank_batch_seq_id");
          bankDetailSeqID = payObject.getString("bank_detail_seq_id");
          if (StringUtils.isNotEmpty(bankDetailSeqID) && StringUtils.isNotEmpty(bankBatchSeqID)) {
            infos.get(0).setBankBatchSeqID(bankBatchSeqID);
            infos.get(0).setBankDetailSeqID(bankDetailSeqID);
            infos.get(0).setStatus(PaymentState.PACKAGED.getId());
            infos.get(0).setStatusName(PaymentState.PACKAGED.getEnName());
            infos.get(0).setStatusMsg(PaymentState.PACKAGED.getCnName());
            return;
          }
        }
      }
    }
    //重新生成
    IBankBatchSeqIDCreator bankBatchSeqIDCreator = BankBundleManager.getInstance().getBatchSeqIdImplOrNull(bankVersionID);
    // If an earlier record had a batch serial but no detail serial, that batch serial is kept here
    // and only detail serials are regenerated; in that case the context bizSeqID is not updated.
    if (StringUtils.isEmpty(bankBatchSeqID)) {
      if (Objects.nonNull(bankBatchSeqIDCreator)) {
        // The bank's own batch-serial creator wins; Sequence.gen16Sequence is the fallback.
        bankBatchSeqID = bankBatchSeqIDCreator.getBankBatchSeqID();
      } else {
        bankBatchSeqID = Sequence.gen16Sequence();
      }
      EBContext.getContext().setBizSeqID(bankBatchSeqID);
    }
    for (PaymentInfo info : infos) {
      info.setBankBatchSeqID(bankBatchSeqID);
      info.setStatus(PaymentState.PACKAGED.getId());
      info.setStatusName(PaymentState.PACKAGED.getEnName());
      info.setStatusMsg(PaymentState.PACKAGED.getCnName());
      // The detail-serial creator is called once per entry, so each entry in a batch gets its own
      // detail serial while sharing the batch serial.
      IBankDetailSeqIDCreator bankDetailSeqIDCreator = BankBundleManager.getInstance().getDetailSeqIdImplOrNull(bankVersionID);
      if (Objects.nonNull(bankDetailSeqIDCreator)) {
        bankDetailSeqID = bankDetailSeqIDCreator.getBankDetailSeqID();
      } else {
        bankDetailSeqID = Sequence.genSequence();
      }
      info.setBankDetailSeqID(bankDetailSeqID);
    }
  }

  public static void insertPay(List<PaymentInfo> paymentInfos) {
    // All entries in one call share the same insert time; the sync count starts at 0, and ebgID
    // records the current node's ID.
    LocalDateTime insertTime = LocalDateTime.now();
    paymentInfos.forEach((info) -> {
      info.setInsertTime(insertTime);
      info.setSyncCount(0);
      info.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
    });
    PaymentInfoService.getInstance().save(paymentInfos, true);
  }

  public static void checkExplanationSpecialCharPool(EBRequest request, InvalidPaymentResult paymentResult) {
    // Only PayRequest and OverseaPayRequest details are checked; other request types give an empty
    // list and nothing is recorded.
    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
    //获取付款明细
    List<PayDetail> payDetailList = new ArrayList<>(16);
    if (request instanceof PayRequest) {
      PayRequest payRequest = (PayRequest) request;
      payDetailList.addAll(payRequest.getBody().getDetails());
    } else if (request instanceof OverseaPayRequest) {
      OverseaPayRequest payRequest = (OverseaPayRequest) request;
      payDetailList.addAll(payRequest.getBody().getDetails());
    }
    for (PayDetail detail : payDetailList) {
      try {
        // The bank version comes from the current EBContext, not from each detail. Only
        // EBPreCheckException is caught; any other exception propagates.
        checkExplanationSpecialCharPool(EBContext.getContext().getBankVersionID(), detail.getExplanation());
      } catch (EBPreCheckException e) {
        illegalPaymentResult.addIllegalPayment(detail.getDetailSeqID(), e.getMessage());
      }
    }

    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
      throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
    } else {
      paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }
  }

  /**
   * 付款时需要检查摘要中是否存在特殊字符
   *
   * @param bankVersionID
   * @param explanation
   */
  public static void checkExplanationSpecialCharPool(String bankVersionID, String explanation) {
    // Fails on the first pool entry that occurs as a substring of the explanation. An empty
    // explanation, or a bank version with no pool configured, passes.
    if (StringUtils.isNotEmpty(explanation)) {
      List<String> pools = BankPropertyConfig.getExplanationSpecialCharPool(bankVersionID);
      if (CollectionUtil.isNotEmpty(pools)) {
        for (String pool : pools) {
          if (StringUtils.isNotEmpty(explanation) && explanation.contains(pool)) {
            throw EBExceiptionUtil.preCheckException(
                ResManager.loadKDString("提交银企失败，付款单内填写的摘要包含不规范的特殊字符信息；详情可以查看查询与支付-银行参数配置的付款摘要特殊字符池；",
                    "AccessUtils_6", "ebg-aqap-business", new Object[0]));
          }
        }
      }
    }
  }

  public static void checkInvalidPayments(List<PaymentInfo> paymentInfos,
      InvalidPaymentResult paymentResult) {
    // Each entry is checked independently. Preconditions failures arrive as
    // IllegalArgumentException or IllegalStateException, and only those two are caught and
    // recorded.
    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();

    // 检查是否存在重复的detailSeqID
    Set<String> detailSeqIDSet = new HashSet<>(16);

    String detailSeqID;
    for (PaymentInfo paymentInfo : paymentInfos) {
      try {
        CheckUtil.checkLength("explanation", paymentInfo.getExplanation(), 800);
        CheckUtil.checkLength("incomeAccName", paymentInfo.getIncomeAccName(), 255);
        CheckUtil.checkLength("incomeBankName", paymentInfo.getIncomeBankName(), 255);
        CheckUtil.checkLength("incomeBankAddress", paymentInfo.getIncomeBankAddress(), 255);


        // An ID is added to the set only after the entry passes the length checks and both ID
        // checks. The first occurrence is accepted and later duplicates fail, but an entry that
        // fails a length check does not reserve its ID.
        detailSeqID = paymentInfo.getDetailSeqID();
        Preconditions.checkArgument(StrUtil.isNotBlank(detailSeqID), ResManager.loadKDString("detailSeqID 不能为空", "PaymentConvert_6", "ebg-aqap-business", new Object[0]));
        Preconditions.checkState(!detailSeqIDSet.contains(detailSeqID), String.format(ResManager.loadKDString("detailSeqID 重复 : %s", "PaymentConvert_23", "ebg-aqap-business", new Object[0]), detailSeqID));
        detailSeqIDSet.add(detailSeqID);

        //转数快特殊处理，跳过收款账号校验
        if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.getBankVersionID().equalsIgnoreCase("BOCHK_DC") &&
            StringUtils.isNotEmpty(paymentInfo.getUseCN()) &&
            ResManager.loadKDString("转数快", "PaymentConvert_8", "ebg-aqap-business", new Object[0]).equalsIgnoreCase(paymentInfo.getUseCN().trim())) {
          logger.info("skip check IncomeAccNo");
        } else {
          Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getIncomeAccNo()), MultiLang.getIncomeAccountEmptyTip());
          Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getIncomeBankName()), MultiLang.getIncomeBankEmptyTip());
          Preconditions.checkArgument(CheckUtil.checkNumber(paymentInfo.getIncomeAccNo()), MultiLang.getIncomeAccountIllegalTip(paymentInfo.getIncomeAccNo()));
        }

        Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getIncomeAccName()), ResManager.loadKDString("收款户名不能为空", "PaymentConvert_9", "ebg-aqap-business", new Object[0]));
        Preconditions.checkArgument(Objects.nonNull(paymentInfo.getAmount()), ResManager.loadKDString("付款金额不能为空", "PaymentConvert_10", "ebg-aqap-business", new Object[0]));
        Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getExplanation()), ResManager.loadKDString("付款摘要不能为空", "PaymentConvert_11", "ebg-aqap-business", new Object[0]));

        // The no-space rule applies only to account names that CheckUtil judges to be Chinese.
        if (CheckUtil.isChineseStr(paymentInfo.getIncomeAccName())) {
          Preconditions.checkArgument(CheckUtil.isNotContainSpace(paymentInfo.getIncomeAccName()), String.format(ResManager.loadKDString("户名[%s]包含空格,请检查", "PaymentConvert_12", "ebg-aqap-business", new Object[0]), paymentInfo.getIncomeAccName()));
        }

        // The CNAPS code is optional. When present it must be 1 to 12 digits: "123456789012"
        // passes, while a 13-digit string or one with a hyphen fails.
        if (!StringUtils.isEmpty(paymentInfo.getIncomeCnaps())) {
          //默认包括了纯数字+表单校验
          Preconditions.checkArgument(ReUtil.isMatch("^\\d{1,12}$", paymentInfo.getIncomeCnaps()),
              ResManager.loadKDString("收款方联行号格式不正确,只能为不大于12位的纯数字", "PaymentConvert_14",
                  "ebg-aqap-business", new Object[0]));
        }

      } catch (IllegalArgumentException | IllegalStateException e) {
        illegalPaymentResult.addIllegalPayment(paymentInfo.getDetailSeqID(), e.getMessage());
      }
    }
    //支持前置部分操作后续多明细时，全部回滚
    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
      throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
    } else {
      paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }
  }

  public static boolean isBatchPayRollBack(EBRequest request) {
    // A null sub-biz type matches none of the fixed types and falls through to the request-body
    // flag.
    String subBizType = request.getHeader().getSubBizType();
    //部分场景不允许部分提交
    if (PayTypeEnum.SALARY.getName().equalsIgnoreCase(subBizType) ||
        PayTypeEnum.PAY_FOR_SALARY.getName().equalsIgnoreCase(subBizType) ||
        PayTypeEnum.ALLOCATION.getName().equalsIgnoreCase(subBizType) ||
        PayTypeEnum.PAY_FOR_CAPITAL_ALLOCATION.getName().equalsIgnoreCase(subBizType)) {
      // Salary, pay-for-salary, allocation and capital-allocation requests always roll back as a
      // whole, whatever the body flag says.
      return true;
    } else {
      // Request types other than the three below default to rollback.
      boolean isBatchRollBack = true;
      if (request instanceof PayRequest) {
        PayRequest payRequest = (PayRequest) request;
        isBatchRollBack = payRequest.getBody().isBatchRollBack();
      } else if (request instanceof OverseaPayRequest) {
        OverseaPayRequest payRequest = (OverseaPayRequest) request;
        isBatchRollBack = payRequest.getBody().isBatchRollBack();
      } else if (request instanceof LinkPayRequest) {
        LinkPayRequest payRequest = (LinkPayRequest) request;
        isBatchRollBack = payRequest.getBody().isBatchRollBack();
      }
      return isBatchRollBack;
    }

  }

  public static void checkBizNO(EBRequest request) {
    logger.info("检查付款单据业务号是否重复");
    // Rejects the request when idempotency is enabled and any detail business number already has a
    // record with back_bank_status '1'.
    String extData = "";
    String bodyExtData = "";
    List<PayDetail> payDetailList = new ArrayList<>(16);
    if (request instanceof PayRequest) {
      PayRequest payRequest = (PayRequest) request;
      extData = payRequest.getExtData();
      bodyExtData = payRequest.getBody().getExtData();
      payDetailList.addAll(payRequest.getBody().getDetails());
    } else if (request instanceof OverseaPayRequest) {
      OverseaPayRequest payRequest = (OverseaPayRequest) request;
      extData = payRequest.getExtData();
      bodyExtData = payRequest.getBody().getExtData();
      payDetailList.addAll(payRequest.getBody().getDetails());
    }
    boolean idempotency = false;
    // Request-level extData takes precedence; the body-level extData is read only when the
    // request-level one is empty, so request-level JSON without the key leaves idempotency off.
    if (StringUtils.isNotEmpty(extData)) {
      JSONObject jsonObject = JSONObject.parseObject(extData);
      if (jsonObject.containsKey("idempotency")) {
        idempotency = jsonObject.getBoolean("idempotency");
      }
    } else if (StringUtils.isNotEmpty(bodyExtData)) {
      JSONObject jsonObject = JSONObject.parseObject(bodyExtData);
      if (jsonObject.containsKey("idempotency")) {
        idempotency = jsonObject.getBoolean("idempotency");
      }
    }
    //启用幂等
    if (idempotency) {
      List<String> detailBizNoList = new ArrayList<>(16);
      List<String> checkRepeatBizNoList = new ArrayList<>(16);
      int total = payDetailList.size();
      // Business numbers are queried in chunks of 200. With 450 details, groupNum is 3 and the
      // ranges are [0,200), [200,400) and [400,450); zero details run no query.
      int groupSize = 200;
      int groupNum;
      if (total % groupSize == 0) {
        groupNum = total / groupSize;
      } else {
        groupNum = (total / groupSize) + 1;
      }


      for (int i = 0; i < groupNum; i++) {
        int start = i * groupSize;
        int end = (i + 1) * groupSize;
        if (end > total) {
          end = total;
        }
        detailBizNoList.clear();
        for (int j = start; j < end; j++) {
          detailBizNoList.add(payDetailList.get(j).getDetailBizNo());
        }

        // A record with back_bank_status '1' and a matching business number counts as a duplicate;
        // matches from all chunks are collected before any exception is thrown.
        QFilter filter = QFilter.of("back_bank_status='1'");
        filter.and(new QFilter("detail_biz_no", "in", detailBizNoList));
        DynamicObjectCollection collection = QueryServiceHelper.query("aqap_bd_paymentinfo", "detail_biz_no", filter.toArray());
        if (CollectionUtil.isNotEmpty(collection)) {
          for (DynamicObject dynamicObject : collection) {
            checkRepeatBizNoList.add(dynamicObject.getString("detail_biz_no"));
          }
        }
      }
      if (CollectionUtil.isNotEmpty(checkRepeatBizNoList)) {
        // All duplicate numbers are joined with commas into one message, for example "A,B,C".
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < checkRepeatBizNoList.size(); k++) {
          sb.append(checkRepeatBizNoList.get(k));
          if (k < checkRepeatBizNoList.size() - 1) {
            sb.append(',');
          }
        }
        String detailBizNo = sb.toString();
        throw EBExceiptionUtil.duplicateException(
            String.format(ResManager.loadKDString("支付请求疑似重复被拦截，已存在付款完成或在途的业务号[%s]", "PayMethod_3", "ebg-aqap-business", new Object[0]), detailBizNo));
      }
    }
  }

  public static void async(Set<List<PaymentInfo>> set, EBRequest payRequest) {
    // The task name combines customId and logRequestSeqID; the submission runs once on the "aqap"
    // pool with the current request context carried over.
    String name =
        "eb_pay_" + payRequest.getHeader().getCustomId() + "_" + payRequest.getHeader().getLogRequestSeqID();
    ThreadPools.executeOnceIncludeRequestContext(name,
        new SubmitPayRunnale(set, payRequest), "aqap");
  }

  public static BankPayRequest prepareBankPayRequest(List<PaymentInfo> paymentInfos) {
    BankPayRequest bankPayRequest = new BankPayRequest();
    // An empty list returns a request with nothing set. Otherwise the batch serial and header come
    // from the first entry, which relies on addBankSeqID having given the whole batch one batch
    // serial.
    if (paymentInfos.size() > 0) {
      PaymentInfo info = paymentInfos.get(0);
      bankPayRequest.setPaymentInfos(paymentInfos);
      bankPayRequest.setTotalCount(paymentInfos.size());
      bankPayRequest.setTotalAmount(PaymentAmountUtils.getTotalAmount(paymentInfos));

      bankPayRequest.setBankBatchSeqID(info.getBankBatchSeqID());
      bankPayRequest.setHeader(getHeader(info));
    }
    return bankPayRequest;
  }

  private static BankHeader getHeader(PaymentInfo info) {
    BankHeader header = new BankHeader();
    logger.info("请求账号{},请求租户id{}", info.getAccNo(), info.getCustomID());
    // The account is looked up by account number and tenant, and the bank currency code is
    // converted from that account's currency, not from the payment entry.
    BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(info.getAccNo(), info.getCustomID());
    String bankVersionID = info.getBankVersionID();
    String bankLoginID = info.getBankLoginID();
    String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency(), info.getBankVersionID(), info.getCustomID());

    //公共
    header.setCustomerID(info.getCustomID());
    header.setBankCurrency(bankCurrency);
    header.setBankLoginID(bankLoginID);
    header.setBankVersionID(bankVersionID);
    header.setBizType(info.getBizType());
    header.setSubBizType(info.getSubBizType());
    // bizSeqID carries the bank batch serial, while logBizSeqID carries the caller's batch ID.
    header.setBizSeqID(info.getBankBatchSeqID());
    header.setLogBizSeqID(info.getBatchSeqID());
    //辅助
    header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
    header.setRequestSeqID(Sequence.genSequence());
    header.setAcnt(acnt);
    header.setClientName("ebc_bankPayTask");
    header.setClientVersion("1.0");
    return header;
  }

  private static void bigMoneyPaymentNotice(PaymentInfo info) {
  }

  /**
   * <p>按字节截取字符串，截取中文时，如果超过最大字节，丢弃最后一个字符
   *
   * @param isNeedSubString: 是否需要按字节截取
   * @param srcStr：输入的字符串
   * @param maxByteLength:截取的最大字节数
   * @param charset:字符集，仅支持（GBK，GB2312，GB18030，UTF-8，UTF8）
   * @return 截取后的字符串
   */
  public static String substringChinese(boolean isNeedSubString, String srcStr,
      int maxByteLength, String charset) {
    // Empty input returns "", and with isNeedSubString false the input is returned unchanged.
    if (StrUtil.isEmpty(srcStr)) {
      return "";
    }
    if (!isNeedSubString) {
      return srcStr;
    }
    //根据不同的编码，一个汉字所占字节数不同
    int length = 0;
    // Bytes per Chinese character are 2 for the GB family and 3 for UTF-8. Any other charset name
    // leaves the value at 0, so the quick check below returns the input unchanged whenever
    // maxByteLength is not negative.
    if ("GBK".equalsIgnoreCase(charset) || "GB2312".equalsIgnoreCase(charset)
        || "GB18030".equalsIgnoreCase(charset)) {
      length = 2;
    } else if ("UTF-8".equalsIgnoreCase(charset) || "UTF8".equalsIgnoreCase(charset)) {
      length = 3;
    }
    //字符串长度乘以单个汉字所占字节数，如果小于最大字节直接返回
    if (srcStr.length() * length <= maxByteLength) {
      return srcStr;
    }
    char[] srcChrs = srcStr.toCharArray();
    //记录所占字节数
    int totalLength = 0;
    StringBuilder retStr = new StringBuilder();

    // Characters are encoded one by one and the loop stops before the first character that would
    // exceed the limit. With UTF-8 and limit 10, "付款摘要" reaches 3, 6, 9, then 12 > 10, so the
    // result is "付款摘".
    for (char chr : srcChrs) {
      try {
        //转成字节数组时，保证汉字可以拆分
        totalLength += String.valueOf(chr).getBytes(charset).length;
      } catch (UnsupportedEncodingException e) {
        //防止异常，未知字节数
        totalLength += chr > 255 ? 2 : 1;
      }
      if (totalLength > maxByteLength) {
        break;
      } else {
        retStr.append(chr);
      }
    }
    return retStr.toString();
  }

  /**
   * Stamps kdFlagID on one entry, a list or an array with an explicit value.
   */
  public static void setKdFlagID(PaymentInfo info,String kdFlagID) {
    info.setKdFlagID(kdFlagID);
  }
  public static void setKdFlagID(List<PaymentInfo> infos,String kdFlagID) {
    for (PaymentInfo info : infos) {
      info.setKdFlagID(kdFlagID);
    }
  }
  public static void setKdFlagID(PaymentInfo[] infos,String kdFlagID) {
    for (PaymentInfo info : infos) {
      info.setKdFlagID(kdFlagID);
    }
  }
  /**
   * Uses the bank detail serial as kdFlagID, which is empty until addBankSeqID has run.
   */
  public static void setKdFlagIDByBankDetailSeqID(PaymentInfo info) {
    info.setKdFlagID(info.getBankDetailSeqID());
  }
  public static void setKdFlagIDByBankDetailSeqID(List<PaymentInfo> infos) {
    for (PaymentInfo info : infos) {
      info.setKdFlagID(info.getBankDetailSeqID());
    }
  }
  public static void setKdFlagIDByBankDetailSeqID(PaymentInfo[] infos) {
    for (PaymentInfo info : infos) {
      info.setKdFlagID(info.getBankDetailSeqID());
    }
  }
  /**
   * Uses the bank batch serial as kdFlagID, which is shared by every entry in the same packagePay
   * batch.
   */
  public static void setKdFlagIDByBankBatchSeqID(PaymentInfo info) {
    info.setKdFlagID(info.getBankBatchSeqID());
  }
  public static void setKdFlagIDByBankBatchSeqID(List<PaymentInfo> infos) {
    for (PaymentInfo info : infos) {
      info.setKdFlagID(info.getBankBatchSeqID());
    }
  }
  public static void setKdFlagIDByBankBatchSeqID(PaymentInfo[] infos) {
    for (PaymentInfo info : infos) {
      info.setKdFlagID(info.getBankBatchSeqID());
    }
  }

}
