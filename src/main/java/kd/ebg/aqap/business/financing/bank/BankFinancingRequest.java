/*
 * Mutable holder for one financing batch sent to a bank plugin: the FinancingInfo list, the
 * caller's batch number, and a BankHeader with account, version, currency and business type.
 * FinancingConvert.getBankFinancingRequest fills all three, and FinancingUtil hands such requests
 * to the submit and query tasks.
 */
package kd.ebg.aqap.business.financing.bank;

import java.util.List;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * 发往银行的一批理财申购/赎回或其状态查询
 */
public class BankFinancingRequest {

    private List<FinancingInfo> infos;

    private String batchSeqId;

    private BankHeader header;

    public List<FinancingInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<FinancingInfo> infos) {
        this.infos = infos;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }
}
