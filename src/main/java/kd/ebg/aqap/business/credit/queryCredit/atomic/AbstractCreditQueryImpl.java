/*
 * Base class for bank credit-query adapters, built on the inherited XML bank plumbing. Subclasses
 * supply pack and parse. doBiz picks either a paged flow or a single-shot flow, and each flow runs
 * the steps in a fixed order: pack, open the connection, send, receive, parse. Before each step
 * the current EBContext is given a process flag that names the stage. Any failure is stored in the
 * context, logged and rethrown as a service exception with a localized message.
 */
package kd.ebg.aqap.business.credit.queryCredit.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.queryCredit.CreditConstants;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.common.entity.biz.credit.Credit;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;

public abstract class AbstractCreditQueryImpl extends AbstractBankXmlImpl implements
        ICreditQueryTransfer, ICreditDetail {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCreditQueryImpl.class);

    /**
     * Only the info sub-type takes the single-shot path. Reply, hold and any other value take the
     * paged path. A null sub-type throws before either path runs.
     */
    @Override
    public BankQueryCreditDetailResponse doBiz(BankQueryCreditDetailRequest request) {
        String subBizType = request.getHeader().getSubBizType();
        if (!subBizType.equals(CreditConstants.CREDIT_INFO)) {
            return doBizHold(request);
        } else {
            return doBizNoPage(request);
        }

    }

    /**
     * The default next-page tag is a fixed value, and the default isLastPage answers true. Unless
     * a subclass overrides them, doBizHold therefore always reports its first page as the last
     * one.
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        return "0";
    }

    public boolean isLastPage(String rspStr, String pageTag) {
        return true;
    }

    /**
     * Fetches one page per call, and the response tells the caller whether to keep going. A keep
     * flag of 1 with page number 0 means stop. A keep flag of 0 with the request page plus one
     * means fetch that page next. For example, request page 3 with more pages left gives keep flag
     * 0 and page number 4.
     */
    public BankQueryCreditDetailResponse doBizHold(BankQueryCreditDetailRequest request) {
        try {
            // The page number is turned into a string tag and set as the current page before pack
            // runs, so packing can see which page is being asked for.
            String pageTag = request.getPageNum() + "";
            setCurrentPage(pageTag);
            //组请求包
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = pack(request, null);
            //通讯
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = this.getConnectionFactory();
            IConnection connection = getConnection(factory);

            openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            // The try-with-resources blocks close the input stream first, then the output stream,
            // on both success and failure.
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    //解析
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    List<Credit> list = parse(request, responseStr);
                    BankQueryCreditDetailResponse currentResponse = new BankQueryCreditDetailResponse(list);

                    pageTag = getNextPageTag(responseStr, pageTag);
                    String keepFlag = "0";
                    if (this.isLastPage(responseStr, pageTag)) {
                        keepFlag = "1";
                        currentResponse.setPageNum(0);
                    } else {
                        currentResponse.setPageNum(request.getPageNum() + 1);
                    }
                    // A null parse result overrides the paging answer and ends the loop, so a bad
                    // or empty reply cannot make the caller ask for more pages forever.
                    if (null == list) {
                        keepFlag = "1";
                        currentResponse.setPageNum(0);
                    }
                    currentResponse.setBatchSeqId(request.getBatchSeqId());
                    currentResponse.setKeepFlag(keepFlag);
                    return currentResponse;
                }
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            String errorMsg = ResManager.loadKDString("信用证查询出现异常", "AbstractCreditQueryImpl_0", "ebg-aqap-business", new Object[0]);
            logger.error(errorMsg, e);
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }

    /**
     * Single-shot query: the response is always marked complete, with keep flag 1, page number 0
     * and a total page count of 1. Unlike doBizHold, it never sets the current page before
     * packing.
     */
    public BankQueryCreditDetailResponse doBizNoPage(BankQueryCreditDetailRequest request) {
        try {

            //组请求包
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = pack(request, null);
            //通讯
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = this.getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    //解析
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    List<Credit> list = parse(request, responseStr);
                    BankQueryCreditDetailResponse currentResponse = new BankQueryCreditDetailResponse(list);

                    String keepFlag = "1";
                    currentResponse.setKeepFlag(keepFlag);
                    currentResponse.setPageNum(0);
                    currentResponse.setBatchSeqId(request.getBatchSeqId());
                    currentResponse.setPagesTotalCount(1);
                    return currentResponse;
                }
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            String errorMsg = ResManager.loadKDString("信用证查询出现异常", "AbstractCreditQueryImpl_0", "ebg-aqap-business", new Object[0]);
            logger.error(errorMsg, e);
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }

    /**
     * Plain round trip that sends an already-built request string and returns the raw reply. It
     * sets no process flags and does no parsing, and its failure path logs without storing the
     * exception in the context.
     */
    public String doBussiness(String requestStr) {
        try {
            ConnectionFactory factory = this.getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    return recv(inputStream);
                }
            }
        } catch (Exception e) {
            logger.error("与银行交互异常", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

}
