/*
 * Holds the product rows from an IQueryFinancing plugin. The list starts empty, so a plugin that
 * adds nothing still yields a non-null, empty list.
 */
package kd.ebg.aqap.business.financing.bank;

import java.util.ArrayList;
import java.util.List;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingProductDetail;

/**
 * 银行的理财产品列表
 */
public class EBBankQueryFinancingDetailResponse {

    private List<FinancingProductDetail> details = new ArrayList<>();

    public List<FinancingProductDetail> getDetails() {
        return details;
    }

    public void setDetails(List<FinancingProductDetail> details) {
        this.details = details;
    }
}
