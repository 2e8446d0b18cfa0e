/*
 * Stand-in for the gateway framework (kd.ebg.egf): base of bank plug-ins that exchange text messages
 * with the bank, and keep the page state of a paged query.
 */
package kd.ebg.egf.common.framework.bank.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public abstract class AbstractBankXmlImpl {

    public static final String PROCESS_PACK = "pack";

    public static final String PROCESS_CONNECTION = "connection";

    public static final String PROCESS_CONNECTED = "connected";

    public static final String PROCESS_PARSE = "parse";

    private String currentPage;

    private boolean lastPage;

    public abstract ConnectionFactory getConnectionFactory();

    public IConnection getConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.getConnection();
    }

    public void openConnection(IConnection connection) {
    }

    public OutputStream getOutputStream(IConnection connection) {
        return connection.getOutputStream();
    }

    public void send(OutputStream out, String request) throws IOException {
        out.write(request.getBytes(StandardCharsets.UTF_8));
    }

    public InputStream getInputStream(IConnection connection) {
        return connection.getInputStream();
    }

    public String recv(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        for (int n = in.read(bytes); n > 0; n = in.read(bytes)) {
            buffer.write(bytes, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
