/*
 * Base class for querying a bank about payment status: doBiz packs the request, opens a connection
 * from the subclass's factory, sends the message, reads the reply and parses it into an
 * EBBankPayResponse. Before each stage it sets a process flag on the shared EBContext, so a
 * failure can be traced to the stage it reached. Any Throwable is stored on the context.
 * EBPayUnknownException is rethrown unchanged, and anything else is wrapped in a service exception
 * with a localized message.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPayUnknownException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public abstract class AbstractQueryPayImpl extends AbstractBankXmlImpl implements IQueryPayTransfer, IQueryPay {
    protected void throwException(String errorMessage) {
        throw EBExceiptionUtil.serviceException(errorMessage);
    }

    protected void throwException(Throwable e) {
        throw EBExceiptionUtil.serviceException(e);
    }

    private void throwException(Throwable e, String errorMessage) {
        throw EBExceiptionUtil.serviceException(errorMessage, e);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        try {
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String sendMsg = pack(request);

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, sendMsg);

                // The input stream is opened only after send returns. Try-with-resources closes
                // the input stream before the output stream.
                try (InputStream in = getInputStream(connection)) {
                    String responseMessage = recv(in);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return parse(request, responseMessage);
                }
            }
        } catch (Throwable e) {
            EBContext.getContext().setExceptionMsg(e);
            // Rethrowing without wrapping keeps the exception's type, so callers can catch it
            // apart from the generic service exception below.
            if (e instanceof EBPayUnknownException)
                throw (EBPayUnknownException) e;
            else {
                String errorMsg = ResManager.loadKDString("查询付款出现异常", "AbstractQueryPayImpl_0", "ebg-aqap-business");
                throw EBExceiptionUtil.serviceException(errorMsg, e);
            }
        }
    }

    //交易间隔
    public long getBankInterval() {
        // The default of zero means no wait between transactions, and subclasses can override it.
        return 0;
    }


}
