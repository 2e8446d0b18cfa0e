/*
 * Request envelope in the withdraw package that pairs the inherited EBRequest members with a
 * CurrentAndFixedReqBody of WithdrawFromNAccReqDetail lines.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CurrentAndFixedExRequest extends EBRequest {

    private CurrentAndFixedReqBody body;

    public CurrentAndFixedReqBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedReqBody body) {
        this.body = body;
    }
}
