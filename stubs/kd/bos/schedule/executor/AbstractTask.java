/*
 * Stand-in for the host platform (kd.bos): a job that the platform's scheduler runs (here the gateway start,
 * every few seconds).
 */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;
}
