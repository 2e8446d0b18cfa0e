/*
 * Names the customer id to replace and its replacement, plus a cosmic flag.
 */
package kd.ebg.aqap.common.entity.biz.tenant;

public class UpdateTenantRequestBody {

    private String oldCustomID;

    private String newCustomID;

    /**
     * This is a primitive boolean, so it reads as false unless setCosmic is called.
     */
    private boolean cosmic;

    public String getOldCustomID() {
        return oldCustomID;
    }

    public void setOldCustomID(String oldCustomID) {
        this.oldCustomID = oldCustomID;
    }

    public String getNewCustomID() {
        return newCustomID;
    }

    public void setNewCustomID(String newCustomID) {
        this.newCustomID = newCustomID;
    }

    /**
     * The is prefix makes bean introspection expose this as a property named cosmic.
     */
    public boolean isCosmic() {
        return cosmic;
    }

    public void setCosmic(boolean cosmic) {
        this.cosmic = cosmic;
    }
}
