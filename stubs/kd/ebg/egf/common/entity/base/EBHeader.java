/*
 * Stand-in for the gateway framework (kd.ebg.egf): the header of a request from the ERP.
 */
package kd.ebg.egf.common.entity.base;

public class EBHeader {

    private String customId;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
