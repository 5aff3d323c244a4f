package org.ralneria.core.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.ralneria.core.sysoperlog.enums.CyLogBusType;

/**
 * 操作日志记录注解，由 CyOpeLogAspect 记录
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CyLog {

    /** 模块标题 */
    String title() default "";

    /** 业务操作类型 */
    CyLogBusType businessType() default CyLogBusType.OTHER;
}
