/*
 * Startup runner that, in "redis" storage mode, rebuilds the Redis white-list and black-list sets
 * from the host-list records. CyAccessCrlFilter later reads these sets on every request. Because
 * the sets are deleted and refilled from scratch, any host added to Redis by other means is lost
 * at each restart. The @Order value places this runner among the other CommandLineRunners.
 */
package org.ralneria.core.handler;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.annotation.Aspect;
import org.ralneria.core.bean.CyAccessCrlBean;
import org.ralneria.core.service.CyRedisService;
import org.ralneria.sys.hostlist.entity.SysHostList;
import org.ralneria.sys.hostlist.service.SysHostListService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;

/**
 * 启动时将黑白名单加载到redis中
 */
@Aspect
@Order(20)
public class CyLoadWhiteByRedisRunner implements CommandLineRunner {

    @Autowired
    CyAccessCrlBean cyAccessCrlBean;

    /**
     * Not required, since the service is used only in "redis" mode.
     */
    @Autowired(required = false)
    CyRedisService cyRedisService;

    @Autowired
    SysHostListService sysHostListService;

    @Override
    public void run(String... args) {
        if ("redis".equals(cyAccessCrlBean.getStorageModel())) {
            // 在加载数据前需要先清除，防止数据紊乱
            cyRedisService.del(cyAccessCrlBean.getWhiteKeyRedis(), cyAccessCrlBean.getBlackKeyRedis());

            SysHostList sysHost = new SysHostList();
            sysHost.setNormal();
            List<SysHostList> sysHostLists = sysHostListService.findAll(sysHost);
            // 分别写入redis
            List<String> whiteList = new ArrayList<>();
            List<String> blackList = new ArrayList<>();
            sysHostLists.forEach(sysHostList -> {
                // Type "0" goes to the white list and "1" to the black list. Any other type is
                // skipped.
                if ("0".equals(sysHostList.getType())) {
                    whiteList.add(sysHostList.getHost());
                } else if ("1".equals(sysHostList.getType())) {
                    blackList.add(sysHostList.getHost());
                }
            });
            // Both sets are written even when one of them is empty.
            cyRedisService.sSet(cyAccessCrlBean.getWhiteKeyRedis(), whiteList.toArray());
            cyRedisService.sSet(cyAccessCrlBean.getBlackKeyRedis(), blackList.toArray());
        }
    }
}
