/*
 * Submits one batch of credit-opening details to a bank plugin as a framework task and records the
 * outcome. submitOpenCredit sets up the thread's logging and EBContext, resolves the plugin from
 * the first detail's implementation class name, and takes an account-level distributed lock. It
 * then atomically moves the details from PACKAGED to SUBMITTING so that only one node sends them.
 * Errors recorded after sending, thrown exceptions and normal responses are each mapped to detail
 * statuses. Surviving SUBMITTING entries become SUBMITED, completion times are stamped, and the
 * result is saved and wrapped in a response.
 */
package kd.ebg.aqap.business.credit.openCredit.Task;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.CollectionUtils;
import kd.ebg.aqap.business.credit.EBGCreditUtils;
import kd.ebg.aqap.business.credit.openCredit.atomic.IOpenCredit;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.OpenCreditService;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class BankOpenCreditTask extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(BankOpenCreditTask.class);

    /**
     * Both fields are captured at construction and used unchanged when the framework calls doBiz.
     */
    private BankOpenCreditDetailRequest request;
    private EBContext context;


    public BankOpenCreditTask(BankOpenCreditDetailRequest request, EBContext context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public Object doBiz() {
        return submitOpenCredit(request, context);
    }

    public BankOpenCreditDetailResponse submitOpenCredit(BankOpenCreditDetailRequest request, EBContext context) {
        String bizSeqID = Sequence.gen18Sequence();
        // A caller-supplied bizSeqID is kept; the generated one is only filled in when the header
        // has none.
        if (StringUtils.isEmpty(request.getHeader().getBizSeqID())) {
            request.getHeader().setBizSeqID(bizSeqID);
        }
        context.setBizName("openCredit");
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("开始进行开证业务处理,{}", bizSeqID);
        // The context is bound to the thread after the logging set-up so that the plugin and the
        // error check below can read it through EBContext.getContext().
        EBContext.setContext(context);


        List<OpenCreditDetail> openCreditDetails = request.getDetails();
        // An empty batch returns null before any lock is taken and before anything is saved.
        if (openCreditDetails.isEmpty()) {
            return null;
        }
        OpenCreditService service = OpenCreditService.getInstance();
        String bankVersionID = context.getBankVersionID();
        // The whole batch goes to the plugin named by the first detail.
        String implClassName = openCreditDetails.get(0).getImplClassName();
        FEPAccess access = null;
        List<OpenCreditDetail> result = new ArrayList<>(16);
        try {
            IOpenCredit openCredit = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IOpenCredit.class, implClassName);
            logger.info("银行插件的实现类为：{}",openCredit.getClass());
            EBContext.initParameter();
            MDC.put("bussiness_type", "bussiness_bank");

            //初始化上下文后获取账号级别分布式锁
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());

            // Only details still in PACKAGED are switched; a null or empty result means none were
            // switched, so the method returns null without saving, and the finally block still
            // releases the lock.
            openCreditDetails = service.compareAndStateState(openCreditDetails, PaymentState.PACKAGED, PaymentState.SUBMITTING);
            if (Objects.isNull(openCreditDetails) || openCreditDetails.isEmpty()) {
                logger.warn("状态修改为提交中失败，可能是其他节点处理过的.bankBatchSeqId:{}", new Object[]{request.getBankBatchSeqID()});
                return null;
            }
            // 确保状态修改成功
            request.setDetails(openCreditDetails);
            // The plugin receives only the details whose state this node changed.
            BankOpenCreditDetailResponse response = openCredit.pay(request);

            // A failure after the request was sent is read from the context instead of being
            // thrown, because the bank may already have received it.
            if (Objects.nonNull(EBContext.getContext().getThrowableAfterSend())) {
                Throwable t = EBContext.getContext().getThrowableAfterSend();
                logger.error("应付票据提交银行过程中出现异常", t);
                if (t instanceof EBServiceException) {
                    if ("ProxyCreateConnectionException".equals(((EBServiceException) t).getErrorCode())) {
                        //获取分布式锁失败
                        EBGCreditUtils.setPaymentState(request.getDetails(),PaymentState.FAIL, ResManager.loadKDString("获取分布式锁异常，请重新发起交易", "BankNotePayableTask_4", "ebg-note-business", new Object[0]), "", "");
                    } else if ("ProxyConnectionException".equals(((EBServiceException) t).getErrorCode())) {
                        //请求发送时连接异常,不确定银行是否收到,设置为未知,后续同步处理
                        EBGCreditUtils.setPaymentState(request.getDetails(),PaymentState.UNKNOWN, ResManager.loadKDString("请求发送时异常,结果未知,请同步结果", "BankNotePayableTask_5", "ebg-note-business", new Object[0]), "", "");
                    } else {

                        // When there is a cause, its message is stored in the last status field;
                        // otherwise that field is left empty.
                        if (t.getCause() != null) {
                            EBGCreditUtils.setPaymentState(request.getDetails(),PaymentState.UNKNOWN, ResManager.loadKDString("请求发送时异常,结果未知,请同步结果", "BankNotePayableTask_5", "ebg-note-business", new Object[0]), "", t.getCause().getMessage());
                        } else {
                            EBGCreditUtils.setPaymentState(request.getDetails(),PaymentState.UNKNOWN, ResManager.loadKDString("请求发送时异常,结果未知,请同步结果", "BankNotePayableTask_5", "ebg-note-business", new Object[0]), "", "");
                        }
                    }
                } else {
                    // Any other throwable also leaves the result unknown, with its own message
                    // stored.
                    EBGCreditUtils.setPaymentState(request.getDetails(),PaymentState.UNKNOWN, ResManager.loadKDString("请求发送时异常,结果未知,请同步结果", "BankNotePayableTask_5", "ebg-note-business", new Object[0]), "", t.getMessage());
                }
                // In the error case the request's details, now carrying the statuses set above,
                // become the result, and the plugin response is not used.
                result = request.getDetails();
            } else {
                // A null response or null detail list raises IllegalStateException, which the
                // catch below turns into FAIL for every detail.
                Preconditions.checkState(Objects.nonNull(response), ResManager.loadKDString("返回对象不能为空", "BankNotePayableTask_6", "ebg-note-business", new Object[0]));
                if (response != null) {
                    Preconditions.checkState(Objects.nonNull(response.getDetails()), ResManager.loadKDString("返回的明细不能为空", "BankNotePayableTask_7", "ebg-note-business", new Object[0]));
                    result = response.getDetails();
                }
            }


        } catch (Throwable e) {
            // Any throwable from plugin lookup, locking, state change or sending fails the whole
            // request list; the message is the localised text plus "," and the exception message
            // when that is non-empty.
            MDC.put("bussiness_type", "bussiness_process");
            logger.error("提交银行过程中出现异常，", e);

            String errorMsg = ResManager.loadKDString("提交银行过程中出现异常", "BankNotePayableTask_8", "ebg-note-business", new Object[0]);
            if (!StringUtils.isEmpty(e.getMessage())) {
                errorMsg += "," + e.getMessage();
            }
            result = request.getDetails();
            EBGCreditUtils.setPaymentState(result, PaymentState.FAIL, errorMsg, "", "");

        } finally {
            // Runs on every path out of the try, including the early return after a failed state
            // change.
            FEPAccessUtil.release(access);
            MDC.put("bussiness_type", "bussiness_process");
        }

        // Both timestamps are set on every non-null entry whatever its status; submitSuccessTime
        // is what the 20-minute check in QueryOpenCreditMethod measures from.
        if (CollectionUtils.isNotEmpty(result)) {
            result.forEach(r -> {
                if (r != null) {
                    r.setPayFinishTime(LocalDateTime.now());
                    //仍处于提交中的明细需等待返查,这里设置为已提交
                    if (r.getStatus() == PaymentState.SUBMITTING.getId()) {
                        EBGCreditUtils.setPaymentState(r, PaymentState.SUBMITED, "", "", "");

                    }
                    r.setSubmitSuccessTime(LocalDateTime.now());
                }
            });
        }
        // Saved on every path that reaches here, including the FAIL results from the catch.
        service.save(result, false);
        BankOpenCreditDetailResponse response = new BankOpenCreditDetailResponse(result);
        // The request header is copied onto the response, so the caller gets back the same
        // bizSeqID.
        response.setHeader(request.getHeader());

        return response;
    }


}
