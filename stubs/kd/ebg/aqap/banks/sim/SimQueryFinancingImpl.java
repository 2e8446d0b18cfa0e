/*
 * The simulated bank EBG_SIM: its financing products (see SimFinancingBooks).
 */
package kd.ebg.aqap.banks.sim;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.business.financing.atomic.IQueryFinancing;
import kd.ebg.aqap.business.financing.bank.BankQueryFinancingDetailRequest;
import kd.ebg.aqap.business.financing.bank.EBBankQueryFinancingDetailResponse;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingProductDetail;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingRequest;

public class SimQueryFinancingImpl implements IQueryFinancing {

    @Override
    public EBBankQueryFinancingDetailResponse doBiz(BankQueryFinancingDetailRequest request) {
        EBBankQueryFinancingDetailResponse response = new EBBankQueryFinancingDetailResponse();
        for (JSONObject product : SimFinancingBooks.getInstance().products(request.getProductCode())) {
            response.getDetails().add(product.toJavaObject(FinancingProductDetail.class));
        }
        return response;
    }

    @Override
    public boolean match(QueryFinancingRequest request) {
        return true;
    }
}
