/*
 * Validates financing purchase and redemption requests before they are converted. checkStructure
 * requires a header, a non-empty detail list, and for each detail an account, a product code and
 * an amount above zero. checkBatchSeqIDUnique and checkBizNo reject batch and document numbers
 * that FinancingService reports as already stored. Structure checks throw IllegalArgumentException
 * through Preconditions, while the uniqueness checks throw the duplicate exception built by
 * EBExceiptionUtil.
 */
package kd.ebg.aqap.business.financing.util;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequestDetail;
import kd.ebg.aqap.common.entity.biz.financing.redeem.RedeemFinancingRequest;
import kd.ebg.aqap.common.framework.services.FinancingService;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * 理财申购/赎回请求的校验: 报文结构、批次号唯一、单据编号唯一
 */
public class FinancingChecker {

    public static void checkStructure(BuyFinancingRequest request) {
        // A null body is mapped to null details, so the caller gets the body-empty message instead
        // of a NullPointerException.
        checkStructure(request, request.getBody() == null ? null : request.getBody().getDetails());
    }

    public static void checkStructure(RedeemFinancingRequest request) {
        checkStructure(request, request.getBody() == null ? null : request.getBody().getDetails());
    }

    /**
     * Checks run in order (header, body, non-empty list, then each detail), and the first failure
     * throws with its localized message.
     */
    private static void checkStructure(EBRequest request, List<? extends BuyFinancingRequestDetail> details) {
        Preconditions.checkArgument(Objects.nonNull(request.getHeader()), MultiLang.getRequestHeaderEmptyTip());
        Preconditions.checkArgument(Objects.nonNull(details), MultiLang.getRequestBodyEmptyTip());
        Preconditions.checkArgument(!details.isEmpty(), ResManager.loadKDString("理财明细不能为空", "FinancingChecker_0", "ebg-aqap-business", new Object[0]));
        for (BuyFinancingRequestDetail detail : details) {
            Preconditions.checkArgument(StrUtil.isNotBlank(detail.getAccNo()), MultiLang.getAccountEmptyTip());
            Preconditions.checkArgument(StrUtil.isNotBlank(detail.getProductCode()),
                    ResManager.loadKDString("理财产品编码不能为空", "FinancingChecker_1", "ebg-aqap-business", new Object[0]));
            // A null, zero or negative amount fails. Example: 0 is rejected and 0.01 passes.
            Preconditions.checkArgument(detail.getAmount() != null && detail.getAmount().compareTo(BigDecimal.ZERO) > 0,
                    ResManager.loadKDString("理财金额必须大于0", "FinancingChecker_2", "ebg-aqap-business", new Object[0]));
        }
    }

    public static void checkBatchSeqIDUnique(String batchSeqID) {
        // A blank batch number is rejected before the store is asked, so the existence lookup
        // never sees it.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), MultiLang.getBatchNotEmptyTip());
        if (FinancingService.getInstance().batchSeqIDExist(batchSeqID)) {
            throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("批次号%s重复",
                    "FinancingChecker_3", "ebg-aqap-business", new Object[0]), batchSeqID));
        }
    }

    public static void checkBizNo(BuyFinancingRequest request) {
        // Reads the body without a null check, so checkStructure must run first.
        checkBizNo(request.getBody().getDetails());
    }

    public static void checkBizNo(RedeemFinancingRequest request) {
        checkBizNo(request.getBody().getDetails());
    }

    private static void checkBizNo(List<? extends BuyFinancingRequestDetail> details) {
        for (BuyFinancingRequestDetail detail : details) {
            // Details with a blank document number are skipped, so any number of them pass. The
            // first number already stored throws and stops the loop.
            if (StrUtil.isNotBlank(detail.getDetailBizNo()) && FinancingService.getInstance().detailBizNoExist(detail.getDetailBizNo())) {
                throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("单据编号%s已存在",
                        "FinancingChecker_4", "ebg-aqap-business", new Object[0]), detail.getDetailBizNo()));
            }
        }
    }
}
