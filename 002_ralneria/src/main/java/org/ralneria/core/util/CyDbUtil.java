package org.ralneria.core.util;

import com.zaxxer.hikari.HikariDataSource;

import java.util.Properties;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.ralneria.code.model.CyCodeSchema;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class CyDbUtil {

    /**
     * Each call builds a new Hikari pool. The caller owns the returned session, and closing the
     * session does not close the pool.
     */
    public static SqlSession getMybatisSqlSessionByCodeSchema(CyCodeSchema codeSchema) throws Exception {

        // A null schema yields null rather than an exception.
        if (null == codeSchema) {
            return null;
        }

        Properties properties = new Properties();
        properties.setProperty("useSSL", "false");

        // Create the DataSource
        HikariDataSource hikariDataSource = new HikariDataSource();
        hikariDataSource.setDriverClassName(codeSchema.getDriverClass());
        hikariDataSource.setJdbcUrl(codeSchema.getUrl());
        hikariDataSource.setUsername(codeSchema.getUsername());
        hikariDataSource.setPassword(codeSchema.getPassword());
        hikariDataSource.setDataSourceProperties(properties);

        SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
        factoryBean.setDataSource(hikariDataSource);

        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        factoryBean.setMapperLocations(resolver.getResources(codeSchema.getMapperLocations()));

        SqlSessionFactory factory = factoryBean.getObject();
        return factory.openSession();
    }
}
