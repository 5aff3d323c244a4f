/*
 * Boots the full context with cy.model.redisCluster=true and checks the Redis wiring that results.
 * The Lettuce factory must be cluster-aware and pooled, the service's set and delete helpers must
 * work on the cluster, and clearing the dict cache must only touch keys under the sys_dict:
 * prefix.
 */
package org.ralneria.core.service;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;
import org.ralneria.core.util.CyDictUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.connection.lettuce.LettucePoolingClientConfiguration;
import org.springframework.data.redis.core.RedisTemplate;

/** cy.model.redisCluster=true：程序连接 7001 集群节点 */
@SpringBootTest(properties = "cy.model.redisCluster=true")
class CyRedisClusterTest {

    @Autowired
    CyRedisService cyRedisService;

    @Autowired
    RedisTemplate<String, Object> redisTemplate;

    @Autowired
    LettuceConnectionFactory factory;

    @Test
    void setMembersOnClusterNodeWithPooledFactory() {
        assertTrue(factory.isClusterAware());
        assertTrue(factory.getClientConfiguration() instanceof LettucePoolingClientConfiguration);
        // Deleting both keys before writing keeps leftovers from an earlier run out of the set
        // comparison. del takes several keys in one call.
        cyRedisService.del("cy4:s1", "cy4:s2");
        cyRedisService.sSet("cy4:s1", "a", "b");
        cyRedisService.sSet("cy4:s2", "c");
        assertEquals(Set.of("a", "b"), cyRedisService.sGet("cy4:s1"));
        cyRedisService.del("cy4:s1", "cy4:s2");
        // The hasKey checks confirm that the single del call removed both keys, not just the
        // first.
        assertFalse(redisTemplate.hasKey("cy4:s1"));
        assertFalse(redisTemplate.hasKey("cy4:s2"));
    }

    @Test
    void clearDictCacheRemovesOnlyDictKeys() {
        // Two dict keys and one unrelated key are written so the test can tell a prefix-limited
        // clear from a wholesale flush.
        redisTemplate.opsForValue().set("sys_dict:cy4a", "1");
        redisTemplate.opsForValue().set("sys_dict:cy4b", "2");
        redisTemplate.opsForValue().set("cy4:other", "3");
        CyDictUtils.clearDictCache();
        assertFalse(redisTemplate.hasKey("sys_dict:cy4a"));
        assertFalse(redisTemplate.hasKey("sys_dict:cy4b"));
        assertTrue(redisTemplate.hasKey("cy4:other"));
        // The unrelated key is removed by hand because clearDictCache is expected to leave it.
        redisTemplate.delete("cy4:other");
    }
}
