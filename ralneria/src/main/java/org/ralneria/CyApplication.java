/*
 * Boots the Spring Boot application; MapperScan registers the interfaces in any dao package below
 * org.ralneria as MyBatis mappers.
 */
package org.ralneria;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@SpringBootApplication
@MapperScan("org.ralneria.**.dao")
public class CyApplication {

    public static void main(String[] args) {
        SpringApplication.run(CyApplication.class, args);
    }
}
