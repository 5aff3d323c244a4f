/*
 * Opens a MyBatis session on the database that a CyCodeSchema describes. The schema's driver
 * class, URL, user name and password configure a Spring DriverManagerDataSource. Its mapper
 * location pattern loads the mapper XML resources. SqlSessionFactoryBean combines both into a
 * factory, and one session is opened from it.
 */
package org.ralneria.core.util;

import java.util.Properties;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.ralneria.code.model.CyCodeSchema;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class CyDbUtil {

    /**
     * Each call builds a plain DataSource without a pool. The caller owns the returned session,
     * and closing the session closes its connection.
     */
    public static SqlSession getMybatisSqlSessionByCodeSchema(CyCodeSchema codeSchema) throws Exception {

        // A null schema gives null rather than an exception, so callers must check the result.
        if (null == codeSchema) {
            return null;
        }

        Properties properties = new Properties();
        // Passed along as a connection property whenever the data source opens a connection.
        properties.setProperty("useSSL", "false");

        // Create the DataSource
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName(codeSchema.getDriverClass());
        dataSource.setUrl(codeSchema.getUrl());
        dataSource.setUsername(codeSchema.getUsername());
        dataSource.setPassword(codeSchema.getPassword());
        dataSource.setConnectionProperties(properties);

        SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
        factoryBean.setDataSource(dataSource);

        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        // The pattern is resolved with Spring resource syntax, so wildcards such as classpath*:
        // are accepted.
        factoryBean.setMapperLocations(resolver.getResources(codeSchema.getMapperLocations()));

        SqlSessionFactory factory = factoryBean.getObject();
        return factory.openSession();
    }
}
