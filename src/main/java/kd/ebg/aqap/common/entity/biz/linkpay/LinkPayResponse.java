/*
 * Pairs an EBHeader with a link-pay response body; unlike the request types, it does not extend
 * EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import kd.ebg.egf.common.entity.base.EBHeader;

public class LinkPayResponse {

    private EBHeader header;

    private LinkPayResponseBody body;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public LinkPayResponseBody getBody() {
        return body;
    }

    public void setBody(LinkPayResponseBody body) {
        this.body = body;
    }

}
