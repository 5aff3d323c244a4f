/*
 * Maps a row of sys_role_menu_dept_rbac, tying one role-menu link (roleMenuId) to one department
 * (deptId). A link with several departments therefore has one row per department.
 */
package org.ralneria.sys.rbac.role.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreNotDataEntity;

/**
 * 角色菜单与部门关联（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_role_menu_dept_rbac")
public class SysRoleMenuDeptRbac extends CyIdIncreNotDataEntity<SysRoleMenuDeptRbac> {

    private static final long serialVersionUID = 1L;

    private Integer roleMenuId;

    private Integer deptId;
}
