/*
 * Maps rows of the sys_dept_rbac table to departments, which parentId links into a tree with 0 at
 * the top.
 */
package org.ralneria.sys.rbac.dept.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreEntity;

/**
 * 部门（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_dept_rbac")
public class SysDeptRbac extends CyIdIncreEntity<SysDeptRbac> {

    private static final long serialVersionUID = 1L;

    /** 父部门ID，顶层为0 */
    private Integer parentId;

    /** 部门名称 */
    private String deptName;
}
