/*
 * Stand-in for the gateway framework (kd.ebg.egf): a request from the ERP, header and body.
 */
package kd.ebg.egf.common.entity.base;

public class EBRequest {

    private EBHeader header;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }
}
