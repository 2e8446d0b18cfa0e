/*
 * Holds the FinancingInfo list a bank plugin returns. The field starts as null, unlike the detail
 * and product response holders, which start with an empty list.
 */
package kd.ebg.aqap.business.financing.bank;

import java.util.List;
import kd.ebg.aqap.common.model.financing.FinancingInfo;

/**
 * 银行处理后的理财明细(状态已更新)
 */
public class EBBankFinancingResponse {

    private List<FinancingInfo> infos;

    public List<FinancingInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<FinancingInfo> infos) {
        this.infos = infos;
    }
}
