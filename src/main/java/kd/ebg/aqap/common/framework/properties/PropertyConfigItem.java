/*
 * Immutable description of one bank-version setting: its key and display name, whether it is kept
 * per account, whether it must be entered, a list of default values, and the current value.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

/**
 * 银行版本的一项参数; isAccNo 的参数按账号保存(aqap_object_properties)
 */
public class PropertyConfigItem {

    private final String key;

    private final String name;

    private final boolean accNo;

    private final boolean mustInput;

    /**
     * All fields are final, but defaultValues is kept by reference, so the list itself can still
     * change through whoever else holds it.
     */
    private final List<String> defaultValues;

    private final String currentValue;

    public PropertyConfigItem(String key, String name, boolean accNo, boolean mustInput, List<String> defaultValues,
            String currentValue) {
        this.key = key;
        this.name = name;
        this.accNo = accNo;
        this.mustInput = mustInput;
        this.defaultValues = defaultValues;
        this.currentValue = currentValue;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isAccNo() {
        return accNo;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public String getCurrentValue() {
        return currentValue;
    }
}
