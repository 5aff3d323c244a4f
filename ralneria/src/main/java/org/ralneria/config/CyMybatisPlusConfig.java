/*
 * Builds the MyBatis-Plus interceptor chain with a pagination inner interceptor and exposes
 * CyMybatisMetaHandler as a bean for filling fields.
 */
package org.ralneria.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.ralneria.core.handler.CyMybatisMetaHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MybatisPlus配置：分页插件与字段填充
 */
@Configuration
public class CyMybatisPlusConfig {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The pagination dialect is fixed to MySQL, so paged queries get MySQL-style limit
        // clauses.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

    @Bean
    public CyMybatisMetaHandler cyMybatisMetaHandler() {
        return new CyMybatisMetaHandler();
    }
}
