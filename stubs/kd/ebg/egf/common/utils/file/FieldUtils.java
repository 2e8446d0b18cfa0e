/*
 * Stand-in for the gateway framework (kd.ebg.egf): copies fields between beans.
 */
package kd.ebg.egf.common.utils.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldUtils {

    /**
     * Copies each field of the source into the target's field of the same name, where its type takes the value.
     */
    public static void fieldsCopy(Object source, Object target) {
        for (Class<?> type = source.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Field to = findField(target.getClass(), field.getName());
                if (to == null || Modifier.isStatic(field.getModifiers()) || Modifier.isStatic(to.getModifiers())
                        || !to.getType().isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    to.setAccessible(true);
                    to.set(target, field.get(source));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(field.getName(), e);
                }
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (; type != Object.class; type = type.getSuperclass()) {
            try {
                return type.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // in a superclass
            }
        }
        return null;
    }
}
