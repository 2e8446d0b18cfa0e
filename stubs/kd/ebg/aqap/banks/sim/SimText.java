/*
 * The simulated bank EBG_SIM: the text exchange of its plug-ins with the bank (through the gateway framework
 * stand-in's ConnectionFactory/IConnection), and the reading of the bank's "OK" answers.
 */
package kd.ebg.aqap.banks.sim;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.IConnection;

class SimText {

    /**
     * Sends the message and parses the answer, marking each step in the context; an error is kept in the context
     * (after sending: outcome unknown) and thrown as a service error with the given text.
     */
    static <T> T exchange(AbstractBankXmlImpl impl, String message, String errorMsg, Function<String, T> parse) {
        try {
            EBContext.getContext().setProcessFlag(AbstractBankXmlImpl.PROCESS_CONNECTION);
            IConnection connection = impl.getConnection(impl.getConnectionFactory());
            EBContext.getContext().setProcessFlag(AbstractBankXmlImpl.PROCESS_CONNECTED);
            try (OutputStream out = impl.getOutputStream(connection)) {
                impl.send(out, message);
                try (InputStream in = impl.getInputStream(connection)) {
                    String answer = impl.recv(in);
                    EBContext.getContext().setProcessFlag(AbstractBankXmlImpl.PROCESS_PARSE);
                    return parse.apply(answer);
                }
            }
        } catch (Throwable e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }

    /**
     * The fields of each line after the bank's "OK", in order, by the line's first field; any other first line is
     * the bank's error.
     */
    static Map<String, String[]> answerLines(String answer) {
        String[] lines = answer.split("\n");
        if (!"OK".equals(lines[0])) {
            throw EBExceiptionUtil.serviceException(lines[0]);
        }
        Map<String, String[]> fields = new LinkedHashMap<>(16);
        for (int i = 1; i < lines.length; i++) {
            String[] line = lines[i].split("\\|", -1);
            fields.put(line[0], line);
        }
        return fields;
    }
}
