/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for the driver class,
 * URL, credentials and mapper location fields.
 */
package org.ralneria.code.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 代码生成所连接的数据库
 */
@Data
public class CyCodeSchema implements Serializable {

    private static final long serialVersionUID = 1L;

    private String driverClass;

    private String url;

    private String username;

    private String password;

    /** Mapper XML 位置 */
    private String mapperLocations;
}
