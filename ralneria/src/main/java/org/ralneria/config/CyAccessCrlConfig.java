/*
 * Both beans are created only when cy.model.accessCrl.enable equals true; if the property is
 * absent or has any other value, neither the filter nor the startup list loader exists.
 */
package org.ralneria.config;

import org.ralneria.core.filter.CyAccessCrlFilter;
import org.ralneria.core.handler.CyLoadWhiteByRedisRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 访问来源控制：注册来源过滤器与启动时的黑白名单加载
 */
@Configuration
@ConditionalOnProperty(prefix = "cy.model.accessCrl", name = "enable", havingValue = "true")
public class CyAccessCrlConfig {

    /** 不指定路径时过滤全部请求 */
    @Bean
    public FilterRegistrationBean<CyAccessCrlFilter> cyAccessCrlFilter() {
        return new FilterRegistrationBean<>(new CyAccessCrlFilter());
    }

    @Bean
    public CyLoadWhiteByRedisRunner cyLoadWhiteByRedisRunner() {
        return new CyLoadWhiteByRedisRunner();
    }
}
