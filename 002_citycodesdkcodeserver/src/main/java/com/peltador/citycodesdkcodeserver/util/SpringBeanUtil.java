/*
 * Gives code outside Spring injection static access to beans. Spring calls setApplicationContext
 * when it creates this component, storing the context in a static field that getBean reads.
 */
package com.peltador.citycodesdkcodeserver.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * bean注入工具类
 **/
@Component
public class SpringBeanUtil implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(SpringBeanUtil.class);

    private static ApplicationContext APPLICATION_CONTEXT;

    public static <T> T getBean(Class<T> tClass) throws BeansException {
        // Before that callback has run, lookups return null instead of throwing.
        if (APPLICATION_CONTEXT == null) {
            return null;
        }
        return APPLICATION_CONTEXT.getBean(tClass);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        APPLICATION_CONTEXT = applicationContext;
    }
}
