/*
 * Stand-in for the gateway framework (kd.ebg.egf): where a bank plug-in's messages go; here a bank
 * endpoint in this process that answers a request text with a response text.
 */
package kd.ebg.egf.common.framework.communication;

import java.util.function.UnaryOperator;

public class ConnectionFactory {

    private final UnaryOperator<String> endpoint;

    public ConnectionFactory(UnaryOperator<String> endpoint) {
        this.endpoint = endpoint;
    }

    public IConnection getConnection() {
        return new IConnection(endpoint);
    }
}
