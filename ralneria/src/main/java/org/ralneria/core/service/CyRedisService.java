package org.ralneria.core.service;

import java.util.Set;

/**
 * Redis 操作服务
 */
public interface CyRedisService {

    /**
     * 删除一个或多个键
     */
    void del(String... keys);

    /**
     * 取出集合中的全部成员
     */
    Set<Object> sGet(String key);

    /**
     * 向集合中放入成员
     *
     * @return 新增的成员数
     */
    long sSet(String key, Object... values);
}
