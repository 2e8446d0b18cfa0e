/*
 * Stand-in for the host platform (kd.bos): the platform's context of the current thread.
 */
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    /**
     * Fixed here; the platform takes the ids from the signed-in session.
     */
    private String accountId = "ebg";

    private String tenantId = "ebg";

    private final String traceId = Long.toHexString(System.nanoTime());

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getAccountId() {
        return accountId;
    }
}
