/*
 * Lets code outside Spring fetch beans: Spring passes its ApplicationContext to a static field,
 * and getBean reads from it.
 */
package kd.ebg.aqap.common.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> type) {
        // Until Spring calls setApplicationContext the field is null, so calling this earlier
        // throws NullPointerException.
        return applicationContext.getBean(type);
    }
}
