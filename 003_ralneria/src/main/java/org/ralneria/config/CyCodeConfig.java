package org.ralneria.config;

import org.ralneria.code.dao.CyGeneratorRepository;
import org.ralneria.code.dao.CyMysqlGenRepository;
import org.ralneria.code.dao.CyOracleGenRepository;
import org.ralneria.code.dao.CyPostgreSQLGenRepository;
import org.ralneria.code.dao.CySQLServerGenRepository;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.enums.CyResSvcExcEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * @Description: 代码生成配置
 */
@Configuration
@ConditionalOnProperty(
        prefix = "cy.model.code",
        name = {"enable"},
        havingValue = "true"
)
public class CyCodeConfig {
    private static final Logger log = LoggerFactory.getLogger(CyCodeConfig.class);

    // The switch below matches this case-sensitively and accepts only mysql, oracle, sqlserver and
    // postgresql.
    @Value("${cy.model.code.dbType: mysql}")
    private String database;

    // All four repositories are injected whatever dbType says, so each must exist as a bean.
    @Autowired
    private CyMysqlGenRepository cyMysqlGenRepository;

    @Autowired
    private CyOracleGenRepository cyOracleGenRepository;

    @Autowired
    private CySQLServerGenRepository cySQLServerGenRepositroty;

    @Autowired
    private CyPostgreSQLGenRepository cyPostgreSQLGenRepository;

    // Primary makes this choice win when a CyGeneratorRepository is injected by type, where the
    // four implementations would otherwise be ambiguous.
    @Bean
    @Primary
    public CyGeneratorRepository cyGeneratorRepository() {
        CyGeneratorRepository cyMysqlGenRepository;
        switch (database) {
            case "mysql":
                cyMysqlGenRepository = this.cyMysqlGenRepository;
                break;
            case "oracle":
                cyMysqlGenRepository = cyOracleGenRepository;
                break;
            case "sqlserver":
                cyMysqlGenRepository = cySQLServerGenRepositroty;
                break;
            case "postgresql":
                cyMysqlGenRepository = cyPostgreSQLGenRepository;
                break;
            // An unsupported dbType fails context startup, not a later generation call.
            default:
                throw new CyServiceException(CyResSvcExcEnum.DATABASE_NOT_SUPPORT);
        }
        return cyMysqlGenRepository;
    }
}
