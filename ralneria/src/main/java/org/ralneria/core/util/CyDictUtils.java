/*
 * Clears cached dictionary entries by deleting every Redis key matching sys_dict:* through the
 * RedisTemplate bean.
 */
package org.ralneria.core.util;

import java.util.Collection;

import org.springframework.data.redis.core.RedisTemplate;

/** 字典工具类 */
public class CyDictUtils {

    /**
     * 清除字典缓存
     */
    public static void clearDictCache() {
        Collection<String> keys = CySpringUtils.getBean(RedisTemplate.class).keys("sys_dict:*");
        CySpringUtils.getBean(RedisTemplate.class).delete(keys);
    }

}
