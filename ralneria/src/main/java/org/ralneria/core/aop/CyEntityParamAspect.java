/*
 * Runs before any persist or merge method of a @Service class and hands each CyEntity argument to
 * CyUserUtil, which fills it in before the service method sees it.
 */
package org.ralneria.core.aop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.ralneria.core.entity.CyEntity;
import org.ralneria.core.util.CyUserUtil;

/**
 * 实体参数切面：服务的 persist/merge 执行前，填充 CyEntity 参数的创建、修改信息
 */
@Aspect
public class CyEntityParamAspect {

    @Before("@within(org.springframework.stereotype.Service) && execution(* persist(..))")
    public void beforePersist(JoinPoint joinPoint) {
        // Every CyEntity argument is filled, not just the first; arguments of other types, and
        // entities held inside collections, are skipped.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof CyEntity) {
                CyUserUtil.setCurrentPersistOperation((CyEntity) arg);
            }
        }
    }

    @Before("@within(org.springframework.stereotype.Service) && execution(* merge(..))")
    public void beforeMerge(JoinPoint joinPoint) {
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof CyEntity) {
                CyUserUtil.setCurrentMergeOperation((CyEntity) arg);
            }
        }
    }
}
