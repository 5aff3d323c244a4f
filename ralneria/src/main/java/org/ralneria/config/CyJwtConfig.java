/*
 * Registers a JWT bean with Spring only when configuration switches security on, so the
 * class-level property gate must pass before the method-level schema gate is checked.
 */
package org.ralneria.config;

import org.ralneria.core.bean.CyJwtBean;
import org.ralneria.core.bean.CyJwtSimpleBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * jwt配置
 */
@Configuration
@ConditionalOnProperty(
        prefix = "cy.model.security",
        name = {"enable"},
        havingValue = "true"
)
public class CyJwtConfig {
    // Needs both cy.model.security.enable=true and cy.model.schema=spbt; any other schema leaves
    // no CyJwtBean here.
    @Bean
    @ConditionalOnProperty(
            prefix = "cy.model",
            name = {"schema"},
            havingValue = "spbt"
    )
    CyJwtBean jwtBean() {
        // Under Spring's default singleton scope, this runs once and every CyJwtBean injection
        // point shares the one CyJwtSimpleBean.
        return new CyJwtSimpleBean();
    }
}
