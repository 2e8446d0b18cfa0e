/*
 * Stand-in for the gateway framework (kd.ebg.egf): the key of an object parameter (aqap_object_properties).
 */
package kd.ebg.egf.common.model.properties;

public class ObjectPropertiesKey {

    private String attrKey;

    private String customID;

    private String objectID;

    private String objectName;

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
