/*
 * Stand-in for the gateway framework (kd.ebg.egf): the context of one request, kept per thread.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class EBContext {

    private static final ThreadLocal<EBContext> CURRENT = new ThreadLocal<>();

    private long createTime;

    private String customID;

    private String bankVersionID;

    private String bankLoginID;

    private String bizName;

    private String bizSeqID;

    private String logBizSeqID;

    private BankAcnt bankAcnt;

    private Map<String, String> runningParams = new HashMap<>();

    private boolean forceQueryDetail;

    private String processFlag;

    private String exceptionMsg;

    private Throwable throwableAfterSend;

    private String requestSeqID;

    private String subBizName;

    private boolean scheduleJob;

    private final Map<String, String> logFields = new HashMap<>();

    public static EBContext getContext() {
        return CURRENT.get();
    }

    public static void setContext(EBContext context) {
        CURRENT.set(context);
    }

    /**
     * Clears the step and the error of the last bank call before a call to the bank; the running parameters stay.
     */
    public static void initParameter() {
        EBContext context = getContext();
        if (context != null) {
            context.processFlag = null;
            context.exceptionMsg = null;
            context.throwableAfterSend = null;
        }
    }

    /**
     * As initParameter(), and the current context now calls that bank version through that login.
     */
    public static void initParameter(String bankVersionID, String bankLoginID) {
        initParameter();
        EBContext context = getContext();
        if (context != null) {
            context.bankVersionID = bankVersionID;
            context.bankLoginID = bankLoginID;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public BankAcnt getBankAcnt() {
        return bankAcnt;
    }

    public void setBankAcnt(BankAcnt bankAcnt) {
        this.bankAcnt = bankAcnt;
    }

    /**
     * The account of the request.
     */
    public BankAcnt getAcnt() {
        return bankAcnt;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }

    public void setRunningParams(Map<String, String> runningParams) {
        this.runningParams = runningParams;
    }

    public boolean isForceQueryDetail() {
        return forceQueryDetail;
    }

    public void setForceQueryDetail(boolean forceQueryDetail) {
        this.forceQueryDetail = forceQueryDetail;
    }

    public String getProcessFlag() {
        return processFlag;
    }

    /**
     * The step of the bank call in progress: pack, connection, connected or parse.
     */
    public void setProcessFlag(String processFlag) {
        this.processFlag = processFlag;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    /**
     * Keeps the error of the bank call; an error once the message was sent (connected or parse) leaves the
     * outcome at the bank unknown.
     */
    public void setExceptionMsg(Throwable exception) {
        this.exceptionMsg = exception.getMessage();
        if ("connected".equals(processFlag) || "parse".equals(processFlag)) {
            this.throwableAfterSend = exception;
        }
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public boolean isScheduleJob() {
        return scheduleJob;
    }

    /**
     * Log ids of the call (logBizSeqID, logRequestSeqID, loggerBatchNo, ...), put in the MDC.
     */
    public Map<String, String> getLogFields() {
        return logFields;
    }

    public static class Builder {

        private final EBContext context = new EBContext();

        public Builder createTime(long createTime) {
            context.setCreateTime(createTime);
            return this;
        }

        public Builder customID(String customID) {
            context.setCustomID(customID);
            return this;
        }

        public Builder bankVersionID(String bankVersionID) {
            context.setBankVersionID(bankVersionID);
            return this;
        }

        public Builder bankLoginID(String bankLoginID) {
            context.setBankLoginID(bankLoginID);
            return this;
        }

        public Builder bizName(String bizName) {
            context.setBizName(bizName);
            return this;
        }

        public Builder requestSeqID(String requestSeqID) {
            context.requestSeqID = requestSeqID;
            return this;
        }

        public Builder subBizName(String subBizName) {
            context.subBizName = subBizName;
            return this;
        }

        public Builder bizSeqID(String bizSeqID) {
            context.setBizSeqID(bizSeqID);
            return this;
        }

        public Builder schedule(boolean scheduleJob) {
            context.scheduleJob = scheduleJob;
            return this;
        }

        public Builder logBizSeqID(String value) {
            context.logFields.put("logBizSeqID", value);
            return this;
        }

        public Builder logRequestSeqID(String value) {
            context.logFields.put("logRequestSeqID", value);
            return this;
        }

        public Builder loggerBatchNo(String value) {
            context.logFields.put("loggerBatchNo", value);
            return this;
        }

        public Builder loggerDetailNo(String value) {
            context.logFields.put("loggerDetailNo", value);
            return this;
        }

        public Builder loggerBankNo(String value) {
            context.logFields.put("loggerBankNo", value);
            return this;
        }

        public EBContext build() {
            return context;
        }
    }
}
