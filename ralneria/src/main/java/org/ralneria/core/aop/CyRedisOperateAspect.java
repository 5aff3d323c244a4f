/*
 * Wraps every method of CyRedisService and its subtypes. A Spring DataAccessException is logged
 * with the method name and rethrown as CyServiceException with ERROR. Results and other exceptions
 * pass through unchanged.
 */
package org.ralneria.core.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

/**
 * Redis 操作切面：CyRedisService 调用中 Redis 出错时转为业务异常
 */
@Aspect
public class CyRedisOperateAspect {

    private static final Logger log = LoggerFactory.getLogger(CyRedisOperateAspect.class);

    @Around("within(org.ralneria.core.service.CyRedisService+)")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (DataAccessException e) {
            log.error("Redis 操作失败：" + joinPoint.getSignature().getName(), e);
            throw new CyServiceException(CyResultSystemExceptionEnums.ERROR);
        }
    }
}
