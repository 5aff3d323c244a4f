/*
 * Checks the redis storage model end to end. Rows of sys_host_list are seeded through JDBC, then
 * the runner copies live rows into the white and black Redis sets named in the properties, and the
 * filter decides by those sets. The steps must stay in this order, because each runner.run() only
 * picks up table changes made before it.
 */
package org.ralneria.core.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;
import org.ralneria.core.handler.CyLoadWhiteByRedisRunner;
import org.ralneria.core.service.CyRedisService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** storageModel redis：sys_host_list 的有效行载入 Redis，过滤器按 Redis 判断 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "cy.model.redisCluster=true", "cy.model.accessCrl.enable=true", "cy.model.accessCrl.storageModel=redis",
        "cy.model.accessCrl.whiteKeyRedis=cy4:white", "cy.model.accessCrl.blackKeyRedis=cy4:black"})
class CyAccessCrlRedisTest extends CyAccessCrlHttp {

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    CyRedisService cyRedisService;

    @Autowired
    CyLoadWhiteByRedisRunner runner;

    @Test
    void hostListLoadedIntoRedisDecides() {
        // Removing the test rows first keeps the insert below from meeting leftovers of an earlier
        // run.
        jdbc.update("DELETE FROM sys_host_list WHERE business_id IN ('cy4w', 'cy4b', 'cy4d')");
        // As the assertions show, type '0' rows end up in the white set and type '1' rows in the
        // black set. Rows with del_flag '1' are skipped, which is why cy4d never appears.
        jdbc.update("INSERT INTO sys_host_list (business_id, host, type, del_flag) VALUES "
                + "('cy4w', 'w.cy4.test', '0', '0'), ('cy4b', 'b.cy4.test', '1', '0'), ('cy4d', 'd.cy4.test', '0', '1')");
        // A stale member goes into the white set before loading, so the exact-set check below
        // proves the runner replaces the set rather than adding to it.
        cyRedisService.sSet("cy4:white", "stale.cy4.test");
        runner.run();
        assertEquals(Set.of("w.cy4.test"), cyRedisService.sGet("cy4:white"));
        assertEquals(Set.of("b.cy4.test"), cyRedisService.sGet("cy4:black"));
        assertEquals(PASSED, code("http://w.cy4.test/page"));
        // While the white set is not empty, a host that is not in it is refused.
        assertEquals(DENIED, code("http://y.cy4.test/page"));

        // 白名单行删除后只剩黑名单
        jdbc.update("UPDATE sys_host_list SET del_flag = '1' WHERE business_id = 'cy4w'");
        // After this reload only the black row is live, so the filter acts as a black list: the
        // listed host is refused and other hosts pass.
        runner.run();
        assertEquals(DENIED, code("http://b.cy4.test/page"));
        assertEquals(PASSED, code("http://y.cy4.test/page"));
    }
}
