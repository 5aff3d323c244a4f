/*
 * When cy.model.code.enable is true, this configuration picks one code-generator repository from
 * the cy.model.code.database property. It exposes that repository as the primary
 * CyGeneratorRepository, so code that asks for the interface gets the chosen database's
 * implementation.
 */
package org.ralneria.config;

import org.ralneria.code.dao.CyGeneratorRepository;
import org.ralneria.code.dao.CyMysqlGenRepository;
import org.ralneria.code.dao.CyOracleGenRepository;
import org.ralneria.code.dao.CyPostgreSQLGenRepository;
import org.ralneria.code.dao.CySQLServerGenRepositroty;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultServiceExceptionEnums;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * 获取指定数据库对应的数据库工具类
 */
@Configuration
@ConditionalOnProperty(prefix = "cy.model.code", name = "enable", havingValue = "true")
public class CyCodeConfig {
    private static final Logger log = LoggerFactory.getLogger(CyCodeConfig.class);

    /**
     * If the property is missing, the value defaults to "mysql", so the MySQL repository is
     * chosen.
     */
    @Value("${cy.model.code.database:mysql}")
    private String database;

    /**
     * All four repositories are injected whatever database is chosen, so each must exist as a
     * bean.
     */
    @Autowired
    private CyMysqlGenRepository cyMysqlGenRepository;
    @Autowired
    private CyOracleGenRepository cyOracleGenRepository;
    @Autowired
    private CySQLServerGenRepositroty cySQLServerGenRepositroty;
    @Autowired
    private CyPostgreSQLGenRepository cyPostgreSQLGenRepository;

    @Bean
    @Primary
    public CyGeneratorRepository cyGeneratorRepository() {
        // Matching ignores case, so "MySQL" and "mysql" select the same repository.
        if ("mysql".equalsIgnoreCase(database)) {
            return cyMysqlGenRepository;
        } else if ("oracle".equalsIgnoreCase(database)) {
            return cyOracleGenRepository;
        } else if ("sqlserver".equalsIgnoreCase(database)) {
            return cySQLServerGenRepositroty;
        } else if ("postgresql".equalsIgnoreCase(database)) {
            // For example, "PostgreSQL" reaches this branch, because each earlier comparison fails
            // and this one ignores case.
            return cyPostgreSQLGenRepository;
        } else {
            // Any other value fails while the context starts, with DATABASE_NOT_SUPPORT.
            throw new CyServiceException(CyResultServiceExceptionEnums.DATABASE_NOT_SUPPORT);
        }
    }
}
