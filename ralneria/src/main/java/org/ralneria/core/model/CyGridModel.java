/*
 * Table response holding one page's rows and the total row count, built by CyPaginationController
 * from a CyPageInfo.
 */
package org.ralneria.core.model;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 表格分页响应：当前页记录与总数
 */
@Data
@AllArgsConstructor
public class CyGridModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 当前页记录 */
    private List<?> rows;

    /** 总记录数 */
    private long total;
}
