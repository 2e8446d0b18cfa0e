/*
 * Carries a batch sequence id and a force-query flag for an open credit detail query; both are
 * plain strings that remain null until set.
 */
package kd.ebg.aqap.business.credit.queryOpenCredit.bank;

import kd.ebg.egf.common.framework.bank.info.BankRequest;

public class BankQueryOpenCreditDetailRequest extends BankRequest {


    //交易流水号
    private String batchSeqId;

    //强制查询
    private String forceQuery;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getForceQuery() {
        return forceQuery;
    }

    public void setForceQuery(String forceQuery) {
        this.forceQuery = forceQuery;
    }
}
