/*
 * Spring bean that binds the string-array properties under the cy.init prefix, exposed as public
 * fields and Lombok accessors.
 */
package org.ralneria.core.entity;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * cy.init 前缀下的初始化配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "cy.init")
public class CyInitEntity {

    /**
     * Bound from cy.init.post_undelete; null when the property is absent.
     */
    public String[] post_undelete;

    public String[] permission;

    public String[] user_undelete;

}
