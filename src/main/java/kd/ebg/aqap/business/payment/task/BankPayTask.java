/*
 * Pays one bank batch as a task: doBiz passes the stored request and context to submitPay, which
 * runs the whole flow and returns a response or null. submitPay checks that payment is allowed and
 * that this node owns the batch, drops records rejected by the signature check, and loads the bank
 * plugin named by the first remaining record. Under a per-version, per-login access lock it moves
 * records from PACKAGED to SUBMITTING, applies a versioned update, and drops resubmissions found
 * in the submit-record store before calling the plugin. It then maps the outcome or error onto
 * record states, saves them, and runs the link-pay step when that mode is set.
 */
package kd.ebg.aqap.business.payment.task;

import com.google.common.base.Preconditions;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.intercept.PayControlManager;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.LinkPayStepHelper;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBLoginAccessException;
import kd.ebg.egf.common.exception.EBPayFailException;
import kd.ebg.egf.common.exception.EBRePayException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class BankPayTask extends AbstractTask {
    /**
     * Not static, so each task instance gets its own logger handle.
     */
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankPayTask.class);

    /**
     * 支付请求对象
     */
    private BankPayRequest request;

    /**
     * 上下文（包含各种参数）
     */
    private EBContext context;

    /**
     * 构造函数
     */
    public BankPayTask(BankPayRequest request, EBContext context) {
        // Both are kept only so that doBiz can hand them to submitPay when the task runs.
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        return submitPay(request, context);
    }

    /**
     * 提交付款：签名检查、防重提交检查后调用银行插件支付，并保存支付结果
     */
    public EBBankPayResponse submitPay(BankPayRequest request, EBContext context) {
        // 检查是否允许支付
        AccessUtils.checkPaymentAllowed(context);

        // The batch sequence id is the key for the cache release in the outer finally, so it is
        // read before any step that can return early.
        String bizSeqID = request.getBankBatchSeqID();
        context.setBizSeqID(bizSeqID);
        if(StringUtils.isEmpty(context.getBizName())){
            context.setBizName("pay");
        }
        // Puts the context in EBContext so later code can read it through EBContext.getContext(),
        // including the after-send error check once the plugin returns.
        EBContext.setContext(context);
        try {
            MDCUtil.clearBussinessMDC();
            MDCUtil.initMDC(context);
            MDC.put("bussiness_type", "bussiness_process");
            logger.infoIndex("开始进行付款业务处理,{}", bizSeqID);
            logger.info("开始付款,总记录数：{}条", request.getPaymentInfos().size());
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();

			// Returns before the node-ownership check; the outer finally still releases the cached
			// batch.
			if (paymentInfos.isEmpty()) {
				return null;
			}
			
			// 判断待处理记录所属批次是否属于当前节点
			PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
			if (!paymentInfoService.isBatchOwnMe(request.getBankBatchSeqID())){
				logger.info("待处理付款记录不属于当前节点");
			    return null;
			}
			logger.info("待处理付款记录属于当前节点");

            logger.info("准备付款签名检查");
            // The map keys are the rejected records and the values are the reasons; the reasons
            // are not used in the log message built below.
            Map<PaymentInfo, String> interceptedPayments = PayControlManager.interceptPaymentsAndReasons(request.getPaymentInfos());
            logger.info("付款签名检查完成");

            if (interceptedPayments.size() > 0) {
                logger.info("付款校验出现异常记录数：{}条", interceptedPayments.size());
            }
            interceptedPayments.forEach((paymentInfo, reason) -> {
                String msg = String.format(ResManager.loadKDString("您的账户【%1$s（%2$s）】","BankPayTask_19", "ebg-aqap-business", new Object[0]), paymentInfo.getAccName(), paymentInfo.getAccNo())
                        + String.format(ResManager.loadKDString("在与对方账户【%1$s（%2$s","BankPayTask_20", "ebg-aqap-business", new Object[0]), paymentInfo.getIncomeAccName(), paymentInfo.getIncomeAccNo())
                        + "）】"
                        + String.format(ResManager.loadKDString("发生一笔交易额为【%s】的付款中出现验证签名失败的问题，本次付款交易将被终止","BankPayTask_21", "ebg-aqap-business", new Object[0]), paymentInfo.getAmount());
                logger.info(msg);
            });
            // Records whose key is in the intercepted map are dropped, so only those that passed
            // go on to the plugin.
            paymentInfos = paymentInfos.stream().filter(paymentInfo -> !interceptedPayments.containsKey(paymentInfo)).collect(Collectors.toList());
            logger.info("通过付款校验的记录数：{}条", paymentInfos.size());
            try {
                // Saves the rejected records; a save failure is only logged, and the remaining
                // records are still paid.
                paymentInfoService.save(Arrays.asList(interceptedPayments.keySet().toArray(new PaymentInfo[interceptedPayments.size()])));
            } catch (Exception e) {
                logger.error("保存付款记录的状态出现异常", e);
            }

            if (paymentInfos.size() == 0) {
                logger.info("当前没有需要提交的付款记录");
                return null;
            }

            String bankVersionID = context.getBankVersionID();
            // The whole batch goes through the plugin named by the first record's implementation
            // class.
            String implClassName = paymentInfos.get(0).getImplClassName();
            IPay pay = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IPay.class, implClassName);
            logger.info("银行插件的实现类为：{}", pay.getClass());

            FEPAccess access = null;
            List<PaymentInfo> result;
            try {
                EBContext.initParameter();
                MDC.put("bussiness_type", "bussiness_bank");
                // 同步信号量，排队获取同版本同账号的支付权限
                // 获取之后，才可以发起支付
                access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
                // 再次判断是否允许支付
                if (!AccessUtils.isPaymentAllowed(context)) {
                    // This return and the later early returns still pass through the inner
                    // finally, so the access lock is released.
                    return null;
                }
                // 将已打包记录置为提交中，不是已打包状态的不再执行支付
                paymentInfos = paymentInfoService.compareAndStateState(paymentInfos, PaymentState.PACKAGED, PaymentState.SUBMITTING);
                // Null or empty means no record was still PACKAGED, so nothing is sent.
                if (Objects.isNull(paymentInfos) || paymentInfos.isEmpty()) {
                    return null;
                }
				//乐观锁机制基于数据库版本号，同一时间只有一个节点能更新成功
                paymentInfos = paymentInfoService.updateWithVersion(paymentInfos);
                if (Objects.isNull(paymentInfos) || paymentInfos.isEmpty()) {
                    logger.error("付款状态更新失败，触发数据库乐观锁机制，bankBatchSeqId:{}", request.getBankBatchSeqID());
                    return null;
                }
	            // 针对需要支付的paymentInfos，判断是否为新记录或提交过的记录
                request.setPaymentInfos(paymentInfos);
                List<PaymentInfo> checkedPaymentInfos = checkPaymentInfo(request.getPaymentInfos(), paymentInfoService);
                if (Objects.isNull(checkedPaymentInfos) || checkedPaymentInfos.isEmpty()) {
                    logger.error("拦截掉重复提交后，已没有需要支付的付款记录!");
                    return null;
                }

                // From here on, request.getPaymentInfos() holds only the records actually sent, so
                // the error handlers below change the state of just those records.
                request.setPaymentInfos(checkedPaymentInfos);
                EBBankPayResponse response = pay.pay(request);

                // 发送后出现的异常，支付结果未知
                if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                    Throwable t = EBContext.getContext().getThrowableAfterSend();
                    logger.error("付款过程中出现异常", t);
                    if (t instanceof EBServiceException) {
                        // Proxy connection failures leave the first message argument empty; any
                        // other after-send error gets the localized prompt to sync the payment
                        // result.
                        if (((EBServiceException) t).getErrorCode().equalsIgnoreCase("ProxyCreateConnectionException")) {
                            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),PaymentState.UNKNOWN, "", "", t.getMessage());
                        } else if (((EBServiceException) t).getErrorCode().equalsIgnoreCase("ProxyConnectionException")) {
                            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),PaymentState.UNKNOWN, "", "", t.getMessage());
                        } else {
                            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),
                                    PaymentState.UNKNOWN,
                                    ResManager.loadKDString("付款请求发送时异常,支付结果未知,请同步付款结果","BankPayTask_4", "ebg-aqap-business", new Object[0]),
                                    "",
                                    t.getMessage());
                        }
                    } else {
                        EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),
                                PaymentState.UNKNOWN,
                                ResManager.loadKDString("付款请求发送时异常,支付结果未知,请同步付款结果","BankPayTask_4", "ebg-aqap-business", new Object[0]),
                                "",
                                t.getMessage());
                    }
                    result = request.getPaymentInfos();
                } else {
                    // A null response or null detail list makes checkState throw
                    // IllegalStateException. The catch below then handles it in its last branch
                    // and marks the sent records UNKNOWN.
                    Preconditions.checkState(Objects.nonNull(response), ResManager.loadKDString("返回对象不能为空","BankPayTask_5", "ebg-aqap-business", new Object[0]));
                    Preconditions.checkState(Objects.nonNull(response.getPaymentInfos()), ResManager.loadKDString("返回的付款明细不能为空","BankPayTask_6", "ebg-aqap-business", new Object[0]));
                    result = response.getPaymentInfos();
                }
            } catch (Throwable e) {
                MDC.put("bussiness_type", "bussiness_process");
                logger.error("付款过程中出现异常", e);
                if (e instanceof EBLoginAccessException) {
                    // A login-access failure returns records to PACKAGED and tags them PAY_FAIL,
                    // so they can be packaged and sent again. The PAY_FAIL tag also stops the
                    // submit-success time from being set later.
                    EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.PACKAGED, "", "", "");
					for (PaymentInfo info : request.getPaymentInfos()) {
						info.setBackErrorMsg(e.getMessage());
						info.setUpdateOperation(UpdateOpState.PAY_FAIL.getId());
					}
					logger.error("付款状态退回\"已打包\"状态");
                } else if (e instanceof EBRePayException) {
                    String errorMsg = ResManager.loadKDString("付款过程中出现异常","BankPayTask_7", "ebg-aqap-business", new Object[0]);
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errorMsg += "," + e.getMessage();
                    }
                    logger.error(errorMsg);
					// 记录异常信息
					for (PaymentInfo info : request.getPaymentInfos()) {
						info.setBackErrorMsg(e.getMessage());
					}
                } else if (e instanceof EBPayFailException) {
                    String errorMsg = ResManager.loadKDString("付款过程中出现异常","BankPayTask_7", "ebg-aqap-business", new Object[0]);
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errorMsg += "," + e.getMessage();
                    }
                    // The detail field takes the cause's message when a cause exists, otherwise
                    // the exception's own message.
                    EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),
                            PaymentState.FAIL, errorMsg, "", Objects.nonNull(e.getCause()) ? e.getCause().getMessage() : e.getMessage());
					for (PaymentInfo info : request.getPaymentInfos()) {
						info.setBackErrorMsg(e.getMessage());
						info.setUpdateOperation(UpdateOpState.PAY_FAIL.getId());
					}
                } else {
                    // Any other error, including the checkState failures above, leaves the result
                    // unknown.
                    String errorMsg = e.getMessage();
                    EBGBusinessUtils.setPaymentState(request.getPaymentInfos(),
                            PaymentState.UNKNOWN, errorMsg, "", e.getMessage());
                }
                result = request.getPaymentInfos();
            } finally {
                // 释放支付权限
                FEPAccessUtil.release(access);
                MDC.put("bussiness_type", "bussiness_process");
            }
            // Records the plugin left in SUBMITTING become SUBMITED. For example, a record
            // returned as SUBMITTING without PAY_FAIL ends as SUBMITED with its submit-success
            // time set.
            result.forEach(r -> {
                if (r.getStatus() == PaymentState.SUCCESS.getId()) {
                    r.setPayFinishDate(LocalDate.now());
                } else if (r.getStatus() == PaymentState.SUBMITTING.getId()) {
					//仍在提交中的记录置为已提交银行，最终状态需同步查询
					EBGBusinessUtils.setPaymentState(r, PaymentState.SUBMITED, "", "", "");
				}
                // The constant is the receiver, so a null update operation simply compares false
                // and the time is still set.
                if (!UpdateOpState.PAY_FAIL.getId().equalsIgnoreCase(r.getUpdateOperation())) {
					r.setSubmitSuccessTime(LocalDateTime.now());
				}
            });
            paymentInfoService.save(result);
            // 联动付款模式下执行下一步
            if (LinkPayUtils.LINKPAY.equalsIgnoreCase(context.getSubBizName())) {
                // Hands the link-pay step a copy, so it works on its own list rather than the
                // saved result list.
                List<PaymentInfo> linkPaymentInfos = new ArrayList<>(result);
                LinkPayStepHelper.doNextStep(linkPaymentInfos);
            }
            EBBankPayResponse response = new EBBankPayResponse();
            response.setHeader(request.getHeader());
            response.setPaymentInfos(request.getPaymentInfos());
            response.setBankBatchSeqID(request.getBankBatchSeqID());
            return response;
		}catch (Throwable e) {
			logger.error("付款异常", e);
			return null;
		} finally {
			// Runs on every path, including early returns, so the batch's cache entry is always
			// released.
			CachePayStorage.release(bizSeqID);
		}
	}

	/**
	 * 检查是否重复提交
	 */
	private Map<String, List<PaymentInfo>> checkRepeatSubmitPaymentInfo(List<PaymentInfo> paymentInfoList, PaymentInfoService paymentInfoService){
		 // Every record ends up in exactly one of the two lists. Existing submit records are
		 // queued for update and new ones for insert, and both queues are saved only after all
		 // groups are processed.
		 logger.info("准备付款防重提交检查");
		 List<PaymentInfo> distinctPaymentInfos = new ArrayList<>(1); //无重复提交
		 List<PaymentInfo> repeatSubmitPaymentInfos = new ArrayList<>(1); //重复提交
		 List<PaymentInfoRecord> insertRecords = new ArrayList<>(1);
		 List<PaymentInfoRecord> updateRecords = new ArrayList<>(1);
		 Map<String, List<PaymentInfo>> maps = new ConcurrentHashMap<>(2);

		 //分组处理，每组查询大小200
		 HashSet<List<PaymentInfo>> groupPaymentInfoSet = getINQueryGroup(paymentInfoList, 200);
		 for(List<PaymentInfo> paymentInfos: groupPaymentInfoSet){
			 Map<String, PaymentInfoRecord> paymentInfoRecordMap = paymentInfoService.getExistPaymentRecord(paymentInfos);
			 for(PaymentInfo paymentInfo:paymentInfos){
				 // A record already in the store was sent before. It is kept out of the returned
				 // distinct list, and its stored count goes up by one.
				 if(paymentInfoRecordMap.containsKey(paymentInfo.getId())){
					 repeatSubmitPaymentInfos.add(paymentInfo); //重复提交
					 //数据库中已存在记录，修改次数+1，最后修改时间
					 PaymentInfoRecord paymentInfoRecord = paymentInfoRecordMap.get(paymentInfo.getId());
					 paymentInfoRecord.setUpdateCount(paymentInfoRecord.getUpdateCount() + 1);
					 paymentInfoRecord.setUpdateTime(LocalDateTime.now());
					 updateRecords.add(paymentInfoRecord);
				 }else{
					 distinctPaymentInfos.add(paymentInfo); //未重复提交
					 //数据库不存在记录，新插入记录
					 PaymentInfoRecord insertRecord = new PaymentInfoRecord();
					 // New records start at count 0, so a record's count equals how many times it
					 // was sent again.
					 insertRecord.setUpdateCount(0);
					 insertRecord.setId(paymentInfo.getId());
					 insertRecord.setCreateTime(LocalDateTime.now());
					 insertRecords.add(insertRecord);
				 }
			 }
		 }
		 maps.put("distinctPaymentInfo", distinctPaymentInfos);
		 maps.put("repeatSubmitPaymentInfo", repeatSubmitPaymentInfos);

		 //新增和更新支付记录日志
		 paymentInfoService.saveSubmitBankRecord(updateRecords, true);
		 paymentInfoService.saveSubmitBankRecord(insertRecords, false);

		 logger.info("付款防重提交检查完成");
		 return maps;
	}

	/**
	 * 对数据库批量查询进行分组处理，设置HashSet
	 */
	private HashSet<List<PaymentInfo>> getINQueryGroup(List<PaymentInfo> paymentInfos, int groupSize){
		// Iterating a HashSet does not follow insertion order, so callers may see records grouped
		// in a different order than the input.
		HashSet<List<PaymentInfo>> groupPaymentInfoSet = new HashSet<>(16);
		int totalSize = paymentInfos.size();
		int groupNum;
		// Ceiling division: 450 records with size 200 give 450 % 200 = 50, so groupNum = 3, and
		// the groups cover indexes 0–199, 200–399 and 400–449. An empty input gives zero groups.
		if(totalSize % groupSize == 0){
			groupNum = totalSize / groupSize;
		}else{
			groupNum = totalSize / groupSize + 1;
		}
		for(int i = 0; i < groupNum; i++){
			int start = i * groupSize ;
			int end = (i+1) * groupSize ;
			// Caps the last group at the list size, so indexing never runs past the end.
			if(end > totalSize){
				end = totalSize;
			}
			List<PaymentInfo> newGroupPaymentInfos = new ArrayList<>(16);
			for(int j = start; j < end; j++){
				newGroupPaymentInfos.add(paymentInfos.get(j));
			}
			groupPaymentInfoSet.add(newGroupPaymentInfos);
		}
		return groupPaymentInfoSet;
	}

	/**
	 * 检查交易明细，判断是否重复提交，拦截掉重复提交的付款记录
	 */
	private List<PaymentInfo> checkPaymentInfo(List<PaymentInfo> paymentInfoList, PaymentInfoService paymentInfoService) {
		// Of the two lists in the map, only the records not sent before are used. The resubmitted
		// ones are only counted in the store.
		Map<String, List<PaymentInfo>> paymentMap = checkRepeatSubmitPaymentInfo(paymentInfoList, paymentInfoService);
		return paymentMap.get("distinctPaymentInfo");
	}
}
