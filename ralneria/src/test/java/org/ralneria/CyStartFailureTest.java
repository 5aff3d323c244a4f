/*
 * Checks start-up settings that need an application or context of their own. An unsupported
 * code-generation database aborts the start, the database defaults to MySQL, and debug mode adds
 * detail to error results. Two tests start the full application from CyApplication on a free port.
 * The default check builds only CyCodeConfig, with mocked repositories.
 */
package org.ralneria;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.ralneria.code.dao.CyGeneratorRepository;
import org.ralneria.code.dao.CyMysqlGenRepository;
import org.ralneria.code.dao.CyOracleGenRepository;
import org.ralneria.code.dao.CyPostgreSQLGenRepository;
import org.ralneria.code.dao.CySQLServerGenRepositroty;
import org.ralneria.config.CyCodeConfig;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultServiceExceptionEnums;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.NestedExceptionUtils;

/**
 * 启动配置：调试模式下的错误摘要，代码生成数据库的默认值与不支持的值
 */
class CyStartFailureTest {

    @Test
    void unsupportedCodeDatabaseStopsTheStart() {
        Exception ex = assertThrows(Exception.class, () -> new SpringApplicationBuilder(CyApplication.class)
                .run("--server.port=0", "--cy.model.code.database=db2"));
        // getMostSpecificCause digs through the exceptions that wrap a failed start down to the
        // root cause, the project exception raised for db2.
        Throwable cause = NestedExceptionUtils.getMostSpecificCause(ex);
        assertThat(cause).isInstanceOf(CyServiceException.class);
        assertThat(((CyServiceException) cause).getCode())
                .isEqualTo(CyResultServiceExceptionEnums.DATABASE_NOT_SUPPORT.getCode());
    }

    @Test
    void codeDatabaseDefaultsToMysql() {
        CyMysqlGenRepository mysql = mock(CyMysqlGenRepository.class);
        // Only cy.model.code.enable is set, with no database, so the MySQL bean being chosen
        // proves the default. All four repositories are mocks, so no database is touched.
        new ApplicationContextRunner().withPropertyValues("cy.model.code.enable=true")
                .withBean(CyMysqlGenRepository.class, () -> mysql)
                .withBean(CyOracleGenRepository.class, () -> mock(CyOracleGenRepository.class))
                .withBean(CySQLServerGenRepositroty.class, () -> mock(CySQLServerGenRepositroty.class))
                .withBean(CyPostgreSQLGenRepository.class, () -> mock(CyPostgreSQLGenRepository.class))
                .withUserConfiguration(CyCodeConfig.class)
                .run(ctx -> assertThat(ctx.getBean(CyGeneratorRepository.class)).isSameAs(mysql));
    }

    @Test
    void debugModeAnswersErrorData() {
        // try-with-resources closes the context, so the started server does not outlive the test.
        try (ConfigurableApplicationContext ctx = new SpringApplicationBuilder(CyApplication.class)
                .run("--server.port=0", "--cy.model.debug=true")) {
            // local.server.port holds the port actually chosen for server.port=0.
            String port = ctx.getEnvironment().getProperty("local.server.port");
            Map<?, ?> result = new RestTemplateBuilder().build()
                    .getForObject("http://127.0.0.1:" + port + "/no/such/url", Map.class);
            assertThat(result.get("code")).isEqualTo(404);
            // With debug on, data carries error detail that includes the requested path.
            assertThat(String.valueOf(result.get("data"))).contains("/no/such/url");
        }
    }
}
