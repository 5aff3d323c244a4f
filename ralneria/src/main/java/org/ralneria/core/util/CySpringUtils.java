/*
 * Exposes the Spring context through static lookups for code that Spring does not inject. The
 * context arrives when Spring creates this bean, so a lookup before then fails with a
 * NullPointerException.
 */
package org.ralneria.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring 工具类，非Spring管理的类中获取Bean
 */
@Component
public class CySpringUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        CySpringUtils.applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Fails when no bean, or more than one, matches the type.
        return applicationContext.getBean(clazz);
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
