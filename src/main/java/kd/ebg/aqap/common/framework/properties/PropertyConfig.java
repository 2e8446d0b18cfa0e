/*
 * Holds a bank version's list of setting definitions exactly as passed in. The list is neither
 * copied nor checked for null.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

/**
 * 银行版本的参数
 */
public class PropertyConfig {

    private final List<PropertyConfigItem> items;

    public PropertyConfig(List<PropertyConfigItem> items) {
        this.items = items;
    }

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return items;
    }
}
