/*
 * MyBatis-Plus Page subclass used as the per-request page. When passed to a Mapper query, the
 * pagination plugin fills in its records and total.
 */
package org.ralneria.core.model;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

/**
 * 分页信息，传给 Mapper 后由分页插件填充记录与总数
 */
public class CyPageInfo<T> extends Page<T> {

    private static final long serialVersionUID = 1L;

    public CyPageInfo() {
        super();
    }

    /**
     * current is the page number counting from 1; size is the number of rows per page.
     */
    public CyPageInfo(long current, long size) {
        super(current, size);
    }
}
