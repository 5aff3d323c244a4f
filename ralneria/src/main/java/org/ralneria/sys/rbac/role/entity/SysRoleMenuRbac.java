/*
 * Maps a row of sys_role_menu_rbac linking a role to a menu. The row also holds the data scope
 * chosen for that pair, so one role can have a different scope for each menu.
 */
package org.ralneria.sys.rbac.role.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreNotDataEntity;

/**
 * 角色与菜单关联（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_role_menu_rbac")
public class SysRoleMenuRbac extends CyIdIncreNotDataEntity<SysRoleMenuRbac> {

    private static final long serialVersionUID = 1L;

    private Integer roleId;

    private Integer menuId;

    /** 数据范围 */
    private String dataScope;

    /** 部门树选择项是否关联显示（1是 0否） */
    private Integer deptCheckStrictly;
}
