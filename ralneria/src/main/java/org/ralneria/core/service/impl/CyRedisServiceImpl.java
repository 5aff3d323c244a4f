/*
 * Implements CyRedisService over a RedisTemplate with String keys and Object values: deletion by
 * key list, plus set reads and writes through opsForSet. Set results are passed through unchanged,
 * and a missing count from add is reported as 0.
 */
package org.ralneria.core.service.impl;

import java.util.Arrays;
import java.util.Set;

import org.ralneria.core.service.CyRedisService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Redis 操作服务实现
 */
public class CyRedisServiceImpl implements CyRedisService {

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Override
    public void del(String... keys) {
        // The varargs become one list, so all keys go to the template in a single call.
        redisTemplate.delete(Arrays.asList(keys));
    }

    @Override
    public Set<Object> sGet(String key) {
        // Returns whatever RedisTemplate gives, which can be null inside a pipeline or
        // transaction.
        return redisTemplate.opsForSet().members(key);
    }

    @Override
    public long sSet(String key, Object... values) {
        // Redis 的 SADD 不接受空成员列表：没有成员时不写入
        if (values.length == 0) {
            return 0;
        }
        Long count = redisTemplate.opsForSet().add(key, values);
        // add returns null inside a pipeline or transaction; that case is reported as 0.
        return count == null ? 0 : count;
    }
}
