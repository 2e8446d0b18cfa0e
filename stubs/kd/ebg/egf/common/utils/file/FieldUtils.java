/*
 * Stand-in for the gateway framework (kd.ebg.egf): copies the values of same-named bean properties (names
 * compared ignoring case, "bankVersionId" to "bankVersionID"), converting text to amounts and times and back
 * (times as "yyyy-MM-dd HH:mm:ss"); empty text is not an amount.
 */
package kd.ebg.egf.common.utils.file;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class FieldUtils {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void fieldsCopy(Object source, Object target) {
        copyFields(source, target, null);
    }

    /**
     * As fieldsCopy, leaving out the named target properties (null: none).
     */
    public static void copyFields(Object source, Object target, String[] ignoreFields) {
        List<String> ignored = ignoreFields == null ? Collections.emptyList() : Arrays.asList(ignoreFields);
        BeanWrapper from = new BeanWrapperImpl(source);
        BeanWrapper to = new BeanWrapperImpl(target);
        Map<String, String> targetNames = new HashMap<>();
        for (PropertyDescriptor pd : to.getPropertyDescriptors()) {
            if (pd.getWriteMethod() != null) {
                targetNames.put(pd.getName().toLowerCase(), pd.getName());
            }
        }
        for (PropertyDescriptor pd : from.getPropertyDescriptors()) {
            String name = targetNames.get(pd.getName().toLowerCase());
            if (pd.getReadMethod() == null || name == null || ignored.contains(name)) {
                continue;
            }
            Object value = from.getPropertyValue(pd.getName());
            if (value == null) {
                continue;
            }
            Class<?> type = to.getPropertyType(name);
            if (type == String.class) {
                value = value instanceof LocalDateTime ? ((LocalDateTime) value).format(TIME) : value.toString();
            } else if (type == BigDecimal.class && value instanceof String && !((String) value).isEmpty()) {
                value = new BigDecimal((String) value);
            } else if (type == LocalDateTime.class && value instanceof String) {
                value = LocalDateTime.parse((String) value, TIME);
            } else if (type != null && !type.isInstance(value) && !type.isPrimitive()) {
                continue;
            }
            to.setPropertyValue(name, value);
        }
    }
}
