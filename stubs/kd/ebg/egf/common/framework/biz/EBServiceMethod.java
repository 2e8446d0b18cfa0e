/*
 * Stand-in for the gateway framework (kd.ebg.egf): one business service that the gateway serves.
 */
package kd.ebg.egf.common.framework.biz;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;

public interface EBServiceMethod<REQ extends EBRequest, RESP> {

    default REQ mappingCurrency(REQ request) {
        return request;
    }

    default RESP mappingCurrency(RESP response) {
        return response;
    }

    RESP executeClientRequest(REQ request, EBContext context) throws Exception;

    boolean needCheckAccNo();

    String bizName();
}
