/*
 * Bank-plugin contract for current-to-fixed transfers; curAndFixed passes one batch request to the
 * inherited doBiz and returns the list of records it yields.
 */
package kd.ebg.aqap.business.currentandfixed.atomic;

import java.util.List;

import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 银行插件: 定活互转, 按银行的应答设置每笔定活记录的状态
 */
public interface ICurAndFixed extends IBankService<BankCurAndFixedRequest, List<CurAndFixedInfo>, CurAndFixedInfo> {

    default List<CurAndFixedInfo> curAndFixed(BankCurAndFixedRequest request) {
        return doBiz(request);
    }
}
