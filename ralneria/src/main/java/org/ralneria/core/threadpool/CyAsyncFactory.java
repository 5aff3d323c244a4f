/*
 * Builds deferred tasks that store operation, error and login records. Each factory method
 * captures the entity in a TimerTask. When the task runs, it first sets a location looked up from
 * the entity's IP through CyAddressUtils. It then fetches the matching log service bean through
 * CySpringUtils and inserts the record. Nothing happens until run is called, so the lookup and
 * insert take place on whichever thread runs the task, such as the executor behind
 * CyAsyncManager.execute.
 */
package org.ralneria.core.threadpool;

import java.util.TimerTask;

import org.ralneria.core.util.CyAddressUtils;
import org.ralneria.core.util.CySpringUtils;
import org.ralneria.sys.log.entity.SysErrorLog;
import org.ralneria.sys.log.entity.SysLoginInfo;
import org.ralneria.sys.log.entity.SysOperLog;
import org.ralneria.sys.log.service.ISysErrorLogService;
import org.ralneria.sys.log.service.ISysLoginInfoService;
import org.ralneria.sys.log.service.ISysOperLogService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 异步工厂（产生任务用） */
public class CyAsyncFactory {
    private static final Logger log = LoggerFactory.getLogger(CyAsyncFactory.class);

    /**
     * 操作日志记录
     *
     * @param operLog 操作日志信息
     * @return 任务task
     */
    public static TimerTask recordOper(final SysOperLog operLog) {
        // The TimerTask serves only as a Runnable, and the captured entity is changed in place
        // when it runs.
        return new TimerTask() {
            @Override
            public void run() {
                // 查询操作地点
                operLog.setOperLocation(CyAddressUtils.getRealAddressByIP(operLog.getOperIp()));
                // The service bean is looked up when the task runs, not when it is built.
                CySpringUtils.getBean(ISysOperLogService.class).insertOperLog(operLog);
            }
        };
    }

    /**
     * 记录错误日志
     *
     * @param errorLog 错误日志信息
     * @return 任务task
     */
    public static TimerTask recordError(final SysErrorLog errorLog) {
        return new TimerTask() {
            @Override
            public void run() {
                // 查询操作地点
                errorLog.setOperLocation(CyAddressUtils.getRealAddressByIP(errorLog.getOperIp()));
                CySpringUtils.getBean(ISysErrorLogService.class).insertErrorLog(errorLog);
            }
        };
    }

    /**
     * 记录登陆信息
     *
     * @param loginInfo 登录信息
     * @return 任务task
     */
    public static TimerTask recordLogin(final SysLoginInfo loginInfo) {
        return new TimerTask() {
            @Override
            public void run()  {
                loginInfo.setLoginLocation(CyAddressUtils.getRealAddressByIP(loginInfo.getIpaddr()));
                CySpringUtils.getBean(ISysLoginInfoService.class).insertLoginInfo(loginInfo);
            }
        };
    }
}
