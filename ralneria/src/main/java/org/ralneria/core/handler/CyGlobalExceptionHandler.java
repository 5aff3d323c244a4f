/*
 * Controller advice that turns exceptions escaping request handling into a CyResult body instead
 * of an error page. Spring picks the handler for the most specific matching type, so the Throwable
 * handler only sees exceptions that no other handler covers. Every handler logs the exception and
 * switches the response to UTF-8 before building the result. Diagnostic detail goes through
 * getErrorData, so it reaches the client only when cy.model.debug is true.
 */
package org.ralneria.core.handler;

import io.jsonwebtoken.ExpiredJwtException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.activiti.engine.ActivitiException;
import org.apache.commons.lang3.ArrayUtils;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.result.CyResultCode;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.util.CyHttpUtil;
import org.ralneria.core.util.CyResultGenUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * 全局异常处理器
 */
@RestControllerAdvice
public class CyGlobalExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(CyGlobalExceptionHandler.class);

    /**
     * Defaults to false, so without the property error summaries are hidden.
     */
    @Value("${cy.model.debug:false}")
    private boolean debug;

    /**
     * 拦截 找不到接口
     */
    @ExceptionHandler(value = NoHandlerFoundException.class)
    public CyResult noHandlerFoundExceptionHandler(HttpServletRequest request,
                                                   HttpServletResponse response, NoHandlerFoundException ex) {
        log.info("----------CyGlobalExceptionHandler----------");
        log.error(ex.getMessage(), ex);
        CyHttpUtil.responseUTF8(response);
        // Uses the NOT_FOUND code with the requested URI in the message. The exception text is
        // returned as data only in debug mode.
        return CyResultGenUtil.builderOriginResult(CyResultCode.NOT_FOUND.getCode(),
                "接口 [" + request.getRequestURI() + "] 不存在", getErrorData(ex.getMessage()));
    }

    /**
     * 拦截 无权限
     */
    @ExceptionHandler(value = AccessDeniedException.class)
    public CyResult accessDeniedExceptionHandler(HttpServletResponse response, AccessDeniedException ex) {
        log.info("----------CyGlobalExceptionHandler----------");
        log.error(ex.getMessage(), ex);
        CyHttpUtil.responseUTF8(response);
        // A Spring Security access denial maps to the UNAUTHENTICATED result.
        return CyResultGenUtil
                .builderOriginResult(CyResultSystemExceptionEnums.UNAUTHENTICATED);
    }


    /**
     * 拦截 jwt 过期
     */
    @ExceptionHandler(value = ExpiredJwtException.class)
    public CyResult expiredJwtExceptionHandler(HttpServletResponse response, ExpiredJwtException ex) {
        log.info("----------CyGlobalExceptionHandler----------");
        log.error(ex.getMessage(), ex);
        CyHttpUtil.responseUTF8(response);
        // An expired JWT gets its own JWT_EXPIRED result, apart from general authentication
        // failures.
        return CyResultGenUtil.builderOriginResult(CyResultSystemExceptionEnums.JWT_EXPIRED);
    }

    /**
     * 拦截 未认证
     */
    @ExceptionHandler(value = AuthenticationException.class)
    public CyResult authenticationExceptionHandler(HttpServletResponse response, AuthenticationException ex) {
        log.error(ex.getMessage(), ex);
        CyHttpUtil.responseUTF8(response);
        // Other authentication failures map to UNAUTHORIZED. Unlike the other handlers, this one
        // does not log the divider line.
        return CyResultGenUtil.builderOriginResult(CyResultSystemExceptionEnums.UNAUTHORIZED);
    }

    /**
     * 流程配置异常
     */
    @ExceptionHandler(value = ActivitiException.class)
    public CyResult activitiExceptionHandler(HttpServletRequest request,
                                             HttpServletResponse response, ActivitiException ex) {
        log.info("----------CyGlobalExceptionHandler----------");
        log.error(ex.getMessage(), ex);
        CyHttpUtil.responseUTF8(response);
        // This fixed text is passed straight as data, not through getErrorData, so it is shown
        // even outside debug mode.
        String message = "流程配置异常";
        return CyResultGenUtil.builderOriginResult(CyResultCode.INTERNAL_SERVER_ERROR.getCode(), "网络异常，请稍后重试",
                message);
    }

    /**
     * 拦截 业务异常
     */
    @ExceptionHandler(value = CyServiceException.class)
    public CyResult serviceExceptionHandler(HttpServletRequest request, HttpServletResponse response,
                                            CyServiceException ex, HandlerMethod handlerMethod) {
        log.info("----------CyGlobalExceptionHandler----------");
        log.error(ex.getMessage(), ex);
        CyHttpUtil.responseUTF8(response);

        String message = "";
        // When no handler method is available, the summary stays empty.
        if (null != handlerMethod) {
            message = String.format("接口 [%s] 出现异常，方法：%s.%s，异常摘要：%s", request.getRequestURI(),
                    handlerMethod.getBean().getClass().getName(), handlerMethod.getMethod().getName(), ex.getMessage());
        }

        // The code and message come from the exception itself. The exception's own data, when
        // present, replaces the built summary, and either one is still hidden unless debug is on.
        return CyResultGenUtil.builderOriginResult(ex.getCode(), ex.getMessage(),
                getErrorData(null == ex.getData() ? message : ex.getData().toString()));
    }

    /**
     * 拦截未知的异常
     */
    @ExceptionHandler(value = Throwable.class)
    public CyResult otherExceptionHandler(HttpServletRequest request, HttpServletResponse response, Throwable ex) {
        log.info("----------CyGlobalExceptionHandler----------");
        log.error(ex.getMessage(), ex);
        CyHttpUtil.responseUTF8(response);

        String beanName = "";
        String methodName = "";
        if (ArrayUtils.isNotEmpty(ex.getStackTrace())) {
            StackTraceElement trace = ex.getStackTrace()[0];
            beanName = trace.getClassName() + " " + trace.getLineNumber();
            methodName = trace.getMethodName();
        }

        String message = "";
        message = String.format("接口 [%s] 出现异常，方法：%s.%s，异常摘要：%s", request.getRequestURI(), beanName, methodName,
                ex.getMessage());

        // The client always sees the generic retry message with INTERNAL_SERVER_ERROR. Only debug
        // mode adds the summary.
        return CyResultGenUtil.builderOriginResult(CyResultCode.INTERNAL_SERVER_ERROR.getCode(), "网络异常，请稍后重试",
                // 线上模式不显示错误摘要
                getErrorData(message));
    }


    /**
     * Returns null outside debug mode, which drops the detail from the result.
     */
    private String getErrorData(String message) {
        return debug ? message : null;
    }

}
