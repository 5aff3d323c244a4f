package org.ralneria.config;

import org.apache.poi.ss.formula.functions.T;
import org.ralneria.core.aop.CyDptSignParamAsp;
import org.ralneria.core.aop.CyDptSm4ParamAsp;
import org.ralneria.core.aop.CyEntityParamAsp;
import org.ralneria.core.aop.CyOpeLogAsp;
import org.ralneria.core.aop.CyPageUtilAsp;
import org.ralneria.core.aop.CyRedisOpeAsp;
import org.ralneria.core.aop.CyRejReSubAsp;
import org.ralneria.core.security.decrypt.sm4.CySM4Util;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * AOP配置
 */
@Configuration
public class CyAopConfig {
    /**
     * Registered unconditionally; every other aspect here needs its property set to true and is
     * left out when the property is absent.
     */
    @Bean
    public CyPageUtilAsp<T> pageUtil() {
        return new CyPageUtilAsp<>();
    }

    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model",
            name = {"entityParam"},
            havingValue = "true"
    )
    public CyEntityParamAsp entityParamAspect() {
        return new CyEntityParamAsp();
    }

    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model",
            name = {"decryptParam"},
            havingValue = "true"
    )
    public CyDptSignParamAsp decryptParamAspect() {
        return new CyDptSignParamAsp();
    }

    /**
     * Guarded by the same property as decryptSm4ParamAspect, so the SM4 utility and its aspect are
     * always registered together or not at all.
     */
    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model",
            name = {"decryptSm4Param"},
            havingValue = "true"
    )
    public CySM4Util cySM4Util() {
        return new CySM4Util();
    }

    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model",
            name = {"decryptSm4Param"},
            havingValue = "true"
    )
    public CyDptSm4ParamAsp decryptSm4ParamAspect() {
        return new CyDptSm4ParamAsp();
    }

    /**
     * This switch and the next one sit one level deeper than the others, under their own "enable"
     * key.
     */
    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model.opeLogDb",
            name = {"enable"},
            havingValue = "true"
    )
    public CyOpeLogAsp opeLogAspect() {
        return new CyOpeLogAsp();
    }

    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model.rejectRepeatSubmit",
            name = {"enable"},
            havingValue = "true"
    )
    public CyRejReSubAsp rejectRepSubAspect() {
        return new CyRejReSubAsp();
    }

    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model",
            name = {"redis"},
            havingValue = "true"
    )
    public CyRedisOpeAsp redisOperateAspect() {
        return new CyRedisOpeAsp();
    }
}
