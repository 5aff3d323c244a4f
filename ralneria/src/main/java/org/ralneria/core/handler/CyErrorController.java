/*
 * Answers the servlet error path with a CyResult instead of a default error page. A
 * CyResultExceptionEnum left in the request attribute "e" wins and is returned with its own code
 * and message. Otherwise the container's error status and its HTTP reason phrase are returned,
 * each null when unknown.
 */
package org.ralneria.core.handler;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.result.CyResult;
import org.ralneria.core.result.CyResultExceptionEnum;
import org.ralneria.core.util.CyHttpUtil;
import org.ralneria.core.util.CyResultGenUtil;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 错误页：过滤器等 DispatcherServlet 之外抛出的异常由此返回
 */
@RestController
public class CyErrorController implements ErrorController {

    /**
     * The path resolves server.error.path, then error.path, then "/error".
     */
    @RequestMapping("${server.error.path:${error.path:/error}}")
    public CyResult error(HttpServletRequest request, HttpServletResponse response) {
        CyHttpUtil.responseUTF8(response);
        // 过滤器拒绝时放入的异常枚举
        Object e = request.getAttribute("e");
        if (e instanceof CyResultExceptionEnum) {
            return CyResultGenUtil.builderOriginResult((CyResultExceptionEnum) e);
        }
        // Null when the path is requested directly rather than through an error dispatch; code and
        // message are then both null.
        Integer status = (Integer) request.getAttribute(RequestDispatcher.ERROR_STATUS_CODE);
        // HttpStatus.resolve returns null for codes Spring does not know. For example, 404 gives
        // "Not Found", while an unregistered code gives a null message.
        HttpStatus httpStatus = status == null ? null : HttpStatus.resolve(status);
        return CyResultGenUtil.builderOriginResult(status, httpStatus == null ? null : httpStatus.getReasonPhrase(), null);
    }
}
