/*
 * Both advices build the same record in buildOperLog from the @CyLog values, the current HTTP
 * request and the method arguments. They then pass it to CyAsyncManager, so the record is stored
 * off the request thread. The success path adds the serialized return value, while the failure
 * path copies the record into a SysErrorLog and adds the exception message. Neither advice changes
 * the result or stops the exception.
 */
package org.ralneria.core.aop;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.json.JSONUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.ralneria.core.anno.CyLog;
import org.ralneria.core.threadpool.CyAsyncFactory;
import org.ralneria.core.threadpool.CyAsyncManager;
import org.ralneria.sys.log.entity.SysErrorLog;
import org.ralneria.sys.log.entity.SysOperLog;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * 操作日志切面：@CyLog 方法正常返回记操作日志，抛出异常记异常日志，均在线程池中入库
 */
@Aspect
public class CyOpeLogAspect {

    /**
     * Result, parameter and error text are each cut to at most 2000 characters;
     * StringUtils.substring returns null for null input, so a null exception message is stored as
     * null.
     */
    private static final int MAX_LENGTH = 2000;

    @AfterReturning(pointcut = "@annotation(cyLog)", returning = "jsonResult")
    public void doAfterReturning(JoinPoint joinPoint, CyLog cyLog, Object jsonResult) {
        SysOperLog operLog = buildOperLog(joinPoint, cyLog);
        operLog.setJsonResult(jsonResult == null ? null : StringUtils.substring(JSONUtil.toJsonStr(jsonResult), 0, MAX_LENGTH));
        CyAsyncManager.me().execute(CyAsyncFactory.recordOper(operLog));
    }

    @AfterThrowing(pointcut = "@annotation(cyLog)", throwing = "e")
    public void doAfterThrowing(JoinPoint joinPoint, CyLog cyLog, Exception e) {
        // copyProperties carries over the properties with matching names, so the error record
        // reuses the fields built for the operation log.
        SysErrorLog errorLog = BeanUtil.copyProperties(buildOperLog(joinPoint, cyLog), SysErrorLog.class);
        errorLog.setErrorMsg(StringUtils.substring(e.getMessage(), 0, MAX_LENGTH));
        CyAsyncManager.me().execute(CyAsyncFactory.recordError(errorLog));
    }

    private SysOperLog buildOperLog(JoinPoint joinPoint, CyLog cyLog) {
        // This needs a bound request: outside a web request, currentRequestAttributes throws
        // IllegalStateException, and the advice fails.
        HttpServletRequest request =
                ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        SysOperLog operLog = new SysOperLog();
        operLog.setTitle(cyLog.title());
        // The business type is stored as its enum ordinal, so reordering the CyLogBusType
        // constants changes what stored values mean.
        operLog.setBusinessType(cyLog.businessType().ordinal());
        // The result takes the form a.b.C.m(), with the declaring type name, method name and empty
        // brackets whatever the parameters.
        operLog.setMethod(joinPoint.getSignature().getDeclaringTypeName() + "." + joinPoint.getSignature().getName() + "()");
        operLog.setRequestMethod(request.getMethod());
        operLog.setOperUrl(request.getRequestURI());
        // getRemoteAddr gives the direct peer, which is the proxy's address when a proxy sits in
        // front.
        operLog.setOperIp(request.getRemoteAddr());
        // 请求、响应与上传文件不记入参数
        operLog.setOperParam(StringUtils.substring(JSONUtil.toJsonStr(Arrays.stream(joinPoint.getArgs())
                .filter(arg -> !(arg instanceof ServletRequest || arg instanceof ServletResponse || arg instanceof MultipartFile))
                .collect(Collectors.toList())), 0, MAX_LENGTH));
        operLog.setOperTime(new Date());
        return operLog;
    }
}
