/*
 * Stand-in for the gateway framework (kd.ebg.egf): the logging context (MDC) of a business call.
 */
package kd.ebg.egf.common.log;

import kd.ebg.egf.common.context.EBContext;

import org.slf4j.MDC;

public class MDCUtil {

    public static void clearBussinessMDC() {
        MDC.clear();
    }

    public static void initMDC() {
        MDC.put("traceId", String.valueOf(System.currentTimeMillis()));
    }

    public static void initMDC(EBContext context) {
        context.getLogFields().forEach(MDC::put);
        MDC.put("customID", context.getCustomID());
        MDC.put("bankVersionID", context.getBankVersionID());
        MDC.put("bizSeqID", context.getBizSeqID());
    }
}
