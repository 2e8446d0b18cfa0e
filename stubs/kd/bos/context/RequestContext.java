/*
 * Stand-in for the host platform (kd.bos): the platform's context of the current thread.
 */
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private String accountId = "ebg";

    public static RequestContext get() {
        return CURRENT.get();
    }

    public String getAccountId() {
        return accountId;
    }
}
