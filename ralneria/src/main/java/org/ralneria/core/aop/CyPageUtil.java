/*
 * Before each public method of CyPaginationController or its subclasses, reads the paging
 * parameters from the current request and passes a new CyPageInfo to
 * CyPaginationController.setPaginationUtility for the handler to use.
 */
package org.ralneria.core.aop;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.ralneria.core.controller.CyPaginationController;
import org.ralneria.core.model.CyPageInfo;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 分页切面：分页控制器的处理方法执行前，按请求参数 pageNum、pageSize（默认 1、10）构建当前请求的分页信息
 */
@Aspect
public class CyPageUtil<T> {

    public static final String PAGE_NUM = "pageNum";

    public static final String PAGE_SIZE = "pageSize";

    @Before("execution(public * org.ralneria.core.controller.CyPaginationController+.*(..))")
    public void doBefore() {
        HttpServletRequest request =
                ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        // NumberUtils.toLong falls back to the default for a missing or non-numeric value, so
        // pageNum=abc gives 1; zero or negative numbers pass through unchanged.
        CyPageInfo<T> pageInfo = new CyPageInfo<>(NumberUtils.toLong(request.getParameter(PAGE_NUM), 1),
                NumberUtils.toLong(request.getParameter(PAGE_SIZE), 10));
        CyPaginationController.setPaginationUtility(pageInfo);
    }
}
