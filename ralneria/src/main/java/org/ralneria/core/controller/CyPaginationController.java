/*
 * Passes the current thread's page to controller subclasses. The static setter stores it in a
 * ThreadLocal. getGridModelResponse later reads it back on that same thread and turns it into a
 * table response, so the set has to happen first on the handling thread.
 */
package org.ralneria.core.controller;

import org.ralneria.core.model.CyGridModel;
import org.ralneria.core.model.CyPageInfo;

/**
 * 分页控制器基类：持有当前请求（线程）的分页信息，由 CyPageUtil 在处理方法前构建
 */
public class CyPaginationController<T> {

    /**
     * One slot per thread. This class never clears it, so a pooled thread keeps its last page
     * until the next set.
     */
    private static final ThreadLocal<CyPageInfo<?>> PAGE_INFO = new ThreadLocal<>();

    public static void setPaginationUtility(CyPageInfo<?> pageInfo) {
        PAGE_INFO.set(pageInfo);
    }

    @SuppressWarnings("unchecked")
    protected CyPageInfo<T> getPaginationUtility() {
        // Unchecked cast: the stored page's element type is not checked at runtime.
        return (CyPageInfo<T>) PAGE_INFO.get();
    }

    /**
     * 将当前分页信息转为表格响应
     */
    protected CyGridModel getGridModelResponse() {
        // If nothing was set on this thread, pageInfo is null and the next line throws a
        // NullPointerException.
        CyPageInfo<T> pageInfo = getPaginationUtility();
        return new CyGridModel(pageInfo.getRecords(), pageInfo.getTotal());
    }
}
