/*
 * Base for bank-specific open-credit query adapters, looked up through IQueryOpenCredit. doBiz
 * forwards to doBizNoPage, which packs the request, opens a connection, sends, receives and parses
 * while updating the process flag on EBContext. Setup failures are rethrown. Failures once streams
 * are in use are stored with setThrowableAfterSend and yield null, so a caller that checks it, as
 * BankQueryOpenCreditTask does, can mark results UNKNOWN. Unlike the submission base class,
 * doBussiness throws on send or receive errors rather than returning null.
 */
package kd.ebg.aqap.business.credit.openCredit.atomic;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailRequest;
import kd.ebg.aqap.business.credit.openCredit.bank.BankOpenCreditDetailResponse;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractQueryOpenCreditImpl extends AbstractBankXmlImpl implements IOpenCreditTransfer, IQueryOpenCredit {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractQueryOpenCreditImpl.class);

    /**
     * 业务调用
     *
     */
    @Override
    public BankOpenCreditDetailResponse doBiz(BankOpenCreditDetailRequest request) {
        return doBizNoPage(request);
    }

    /**
     * Subclasses may override this default of zero.
     */
    public long getBankInterval() {
        return 0L;
    }

    /**
     * 查询适配
     *
     */
    public BankOpenCreditDetailResponse doBizNoPage(BankOpenCreditDetailRequest request) {
        String requestStr = "";
        String responseStr = "";
        try {
            // 参数封装
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            requestStr = pack(request, null);

            // 获取IConenction
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            // The flag moves to PROCESS_CONNECTED only once openConnection has returned.
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    responseStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return new BankOpenCreditDetailResponse(parse(request, responseStr));
                }
            } catch (Exception ex) {
                logger.error("业务异常：", ex);
                EBContext.getContext().setThrowableAfterSend(ex);
            }
        } catch (Exception e) {
            logger.error("开证异常：", e);
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
        return null;
    }

    public String doBussiness(String requestStr) {
        try {
            // 获取IConenction
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    return recv(inputStream);
                }
            } catch (Exception e) {
                String errorMsg = ResManager.loadKDString("票据同步出现异常", "AbstractQueryNotePayableImpl_0", "ebg-note-business", new Object[0]);
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errorMsg = String.format(ResManager.loadKDString("票据同步出现异常:%s", "AbstractQueryNotePayableImpl_1", "ebg-note-business", new Object[0]), e.getMessage());
                }
                // This throw is still inside the outer try, so the outer catch logs it and wraps
                // it in a further service exception.
                throw EBExceiptionUtil.serviceException(errorMsg, e);
            }
        } catch (Exception e) {
            logger.error("发送异常：", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
