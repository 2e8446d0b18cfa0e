/*
 * Stand-in for the gateway framework (kd.ebg.egf): turns a bean into a stored row and back,
 * property "accNo" into column "acc_no".
 */
package kd.ebg.egf.common.repository;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class EntityRows {

    public static String column(String property) {
        return property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    public static void toRow(Object bean, DynamicObject row) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
                row.set(column(pd.getName()), wrapper.getPropertyValue(pd.getName()));
            }
        }
    }

    public static <T> T toBean(DynamicObject row, Class<T> type) {
        BeanWrapper wrapper = new BeanWrapperImpl(type);
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            Object value = row.get(column(pd.getName()));
            if (pd.getWriteMethod() != null && value != null) {
                wrapper.setPropertyValue(pd.getName(), value);
            }
        }
        @SuppressWarnings("unchecked")
        T bean = (T) wrapper.getWrappedInstance();
        return bean;
    }

    /**
     * Copies of the beans, property by property as a stored row gives them back: what a pool thread works on, so
     * that the caller's beans keep the state it answers.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> copies(List<T> beans) {
        List<T> copies = new ArrayList<>(beans.size());
        for (T bean : beans) {
            DynamicObject row = new DynamicObject(bean.getClass().getSimpleName());
            toRow(bean, row);
            copies.add(toBean(row, (Class<T>) bean.getClass()));
        }
        return copies;
    }

    /**
     * The beans of the entity's rows that pass the filter.
     */
    public static <T> List<T> select(String entityName, QFilter filter, Class<T> type) {
        List<T> beans = new ArrayList<>(16);
        for (DynamicObject row : QueryServiceHelper.query(entityName, "*", filter.toArray())) {
            beans.add(toBean(row, type));
        }
        return beans;
    }
}
