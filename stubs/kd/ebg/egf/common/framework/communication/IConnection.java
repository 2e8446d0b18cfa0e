/*
 * Stand-in for the gateway framework (kd.ebg.egf): one exchange with a bank: what is written to its output
 * stream is the request; its input stream reads the bank's answer.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

public class IConnection {

    private final UnaryOperator<String> endpoint;

    private final ByteArrayOutputStream request = new ByteArrayOutputStream();

    IConnection(UnaryOperator<String> endpoint) {
        this.endpoint = endpoint;
    }

    public OutputStream getOutputStream() {
        return request;
    }

    public InputStream getInputStream() {
        String answer = endpoint.apply(new String(request.toByteArray(), StandardCharsets.UTF_8));
        return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
    }
}
