/*
 * init builds a Guava cache whose entries expire interval milliseconds after they are written.
 * doAround records a key for every POST, PUT or DELETE sent to an org.ralneria controller, and
 * refuses a second request with the same key while that entry lives. Other HTTP methods are never
 * checked.
 */
package org.ralneria.core.aop;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * 防重复提交切面：同一客户端 IP、URI 与参数的 POST/PUT/DELETE 请求在间隔（毫秒）内重复时拒绝
 */
@Aspect
public class CyRejectRepSubAspect {

    /**
     * Defaults to 5000 ms when the property is absent.
     */
    @Value("${cy.model.rejectRepeatSubmit.interval:5000}")
    private long interval;

    /** 已放行请求，写入后 interval 毫秒过期 */
    private Cache<String, Boolean> submitted;

    @PostConstruct
    public void init() {
        // Runs after interval has been injected; submitted stays null until then.
        submitted = CacheBuilder.newBuilder().expireAfterWrite(interval, TimeUnit.MILLISECONDS).build();
    }

    @Around("within(org.ralneria..*) && (@within(org.springframework.stereotype.Controller)"
            + " || @within(org.springframework.web.bind.annotation.RestController))")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        HttpServletRequest request =
                ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        if (Arrays.asList("POST", "PUT", "DELETE").contains(request.getMethod())) {
            String key = request.getRemoteAddr() + " " + request.getRequestURI() + " " + Arrays.deepToString(
                    Arrays.stream(joinPoint.getArgs())
                            .filter(arg -> !(arg instanceof ServletRequest || arg instanceof ServletResponse || arg instanceof MultipartFile))
                            .toArray());
            // putIfAbsent is atomic, so of two identical requests arriving at once only one gets
            // through. The entry is not removed when the handler finishes, so even a failed
            // request blocks its repeat until the entry expires.
            if (submitted.asMap().putIfAbsent(key, Boolean.TRUE) != null) {
                throw new CyServiceException(CyResultSystemExceptionEnums.ILLEGAL_OPERATION);
            }
        }
        return joinPoint.proceed();
    }
}
