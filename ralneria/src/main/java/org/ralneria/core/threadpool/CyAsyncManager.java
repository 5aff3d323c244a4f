/*
 * Runs background tasks on a scheduled executor that Spring holds under the name
 * scheduledExecutorService, reached through the single instance from me().
 */
package org.ralneria.core.threadpool;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.ralneria.core.util.CySpringUtils;
import org.ralneria.core.util.CyThreadUtil;

/** 异步任务管理器 */
public class CyAsyncManager {

    /** 操作延迟10毫秒 */
    private final int OPERATE_DELAY_TIME = 10;

    /** 异步操作任务调度线程池 */
    private ScheduledExecutorService executor = (ScheduledExecutorService) CySpringUtils.getBean("scheduledExecutorService");

    /**
     * 单例模式
     */
    private CyAsyncManager(){}

    /**
     * Created when the class is initialized, which is also when the executor lookup happens, once.
     */
    private static CyAsyncManager me = new CyAsyncManager();

    public static  CyAsyncManager me(){
        return me;
    }

    /**
     * 执行任务
     *
     * @param task 任务
     */
    public void execute(TimerTask task) {
        // Each task starts about 10 ms after submission rather than at once.
        executor.schedule(task, OPERATE_DELAY_TIME, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止任务线程池
     */
    public  void shutdown() {
        CyThreadUtil.shutdownAndAwaitTermination(executor);
    }
}
