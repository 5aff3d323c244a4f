/*
 * Registers the framework's AOP aspects and helpers as Spring beans. Every bean except the page
 * utility depends on a switch under cy.model. Each switch must equal the string "true"; a missing
 * property or any other value leaves that bean out.
 */
package org.ralneria.config;

import org.ralneria.core.aop.CyDecryptSignParamAspect;
import org.ralneria.core.aop.CyDecryptSm4ParamAspect;
import org.ralneria.core.aop.CyEntityParamAspect;
import org.ralneria.core.aop.CyOpeLogAspect;
import org.ralneria.core.aop.CyPageUtil;
import org.ralneria.core.aop.CyRedisOperateAspect;
import org.ralneria.core.aop.CyRejectRepSubAspect;
import org.ralneria.core.security.decrypt.CySM4Util;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * AOP的配置类
 *
 */
@Configuration
public class CyAopConfig {

    /**
     * Always registered, with no property switch.
     */
    @Bean
    public CyPageUtil<?> pageUtil() {
        return new CyPageUtil<>();
    }


    /**
     * Registered only when cy.model.entityParam is "true".
     */
    @Bean
    @ConditionalOnProperty(prefix = "cy.model", name = "entityParam", havingValue = "true")
    public CyEntityParamAspect entityParamAspect() {
        return new CyEntityParamAspect();
    }

    @Bean
    @ConditionalOnProperty(prefix = "cy.model", name = "decryptParam", havingValue = "true")
    public CyDecryptSignParamAspect decryptParamAspect() {
        return new CyDecryptSignParamAspect();
    }
    /**
     * The SM4 utility and the SM4 decrypt aspect below use the same switch, so both are registered
     * together or neither is.
     */
    @Bean
    @ConditionalOnProperty(prefix = "cy.model", name = "decryptSm4Param", havingValue = "true")
    public CySM4Util cySM4Util() {
        return new CySM4Util();
    }
    @Bean
    @ConditionalOnProperty(prefix = "cy.model", name = "decryptSm4Param", havingValue = "true")
    public CyDecryptSm4ParamAspect decryptSm4ParamAspect() {
        return new CyDecryptSm4ParamAspect();
    }
    /**
     * The switch sits one level deeper here, at cy.model.opeLogDb.enable, rather than directly
     * under cy.model.
     */
    @Bean
    @ConditionalOnProperty(prefix = "cy.model.opeLogDb", name = "enable", havingValue = "true")
    public CyOpeLogAspect opeLogAspect() {
        return new CyOpeLogAspect();
    }

    /**
     * Turned on by cy.model.rejectRepeatSubmit.enable, another nested switch.
     */
    @Bean
    @ConditionalOnProperty(prefix = "cy.model.rejectRepeatSubmit", name = "enable", havingValue = "true")
    public CyRejectRepSubAspect rejectRepSubAspect() {
        return new CyRejectRepSubAspect();
    }

    /**
     * Needs cy.model.redis; the cluster Redis setup has a separate cy.model.redisCluster switch.
     */
    @Bean
    @ConditionalOnProperty(prefix = "cy.model", name = "redis", havingValue = "true")
    public CyRedisOperateAspect redisOperateAspect() {
        return new CyRedisOperateAspect();
    }
}
