/*
 * Stops an executor in two stages, first gently and then by force.
 */
package org.ralneria.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 线程相关工具类
 */
public class CyThreadUtil {

    private static final Logger log = LoggerFactory.getLogger(CyThreadUtil.class);

    /**
     * 停止线程池：先 shutdown 等待任务结束，超时再 shutdownNow
     */
    public static void shutdownAndAwaitTermination(ExecutorService pool) {
        // A null pool or one already shut down is left untouched.
        if (pool != null && !pool.isShutdown()) {
            pool.shutdown();
            try {
                // Waits up to 120 s for queued and running tasks to finish. In the worst case the
                // total wait is 240 s.
                if (!pool.awaitTermination(120, TimeUnit.SECONDS)) {
                    // Interrupts running tasks and drops queued ones.
                    pool.shutdownNow();
                    if (!pool.awaitTermination(120, TimeUnit.SECONDS)) {
                        log.info("Pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                // Forces shutdown, then restores the interrupt flag so that callers still see the
                // interruption.
                pool.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
