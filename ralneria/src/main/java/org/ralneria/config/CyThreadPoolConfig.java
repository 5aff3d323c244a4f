/*
 * Defines the scheduledExecutorService bean: a scheduled thread pool with ten core threads, built
 * from a commons-lang BasicThreadFactory.
 */
package org.ralneria.config;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 线程池配置：CyAsyncManager 使用的异步任务调度线程池
 */
@Configuration
public class CyThreadPoolConfig {

    /** 核心线程池大小 */
    private static final int CORE_POOL_SIZE = 10;

    @Bean(name = "scheduledExecutorService")
    public ScheduledExecutorService scheduledExecutorService() {
        // Threads are named schedule-pool-N, with N counting up, and are daemon threads, so they
        // do not keep the JVM from exiting.
        return new ScheduledThreadPoolExecutor(CORE_POOL_SIZE,
                new BasicThreadFactory.Builder().namingPattern("schedule-pool-%d").daemon(true).build());
    }
}
