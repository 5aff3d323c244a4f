/*
 * Maps a sys_role_rbac row, a named role, and carries request-only fields that are not columns.
 * These are the menus granted on add or edit, and the data scope settings for one menu, including
 * departments when the scope names them. deptCheckStrictly is a primitive boolean, so it is false
 * when absent, while SysRoleMenuRbac keeps it as an Integer.
 */
package org.ralneria.sys.rbac.role.entity;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreEntity;

/**
 * 角色（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_role_rbac")
public class SysRoleRbac extends CyIdIncreEntity<SysRoleRbac> {

    private static final long serialVersionUID = 1L;

    /**
     * Only roleName has an Excel heading, so it is the one field that takes part in spreadsheet
     * import and export.
     */
    @Excel(name = "角色名称")
    private String roleName;

    /** 新增、修改时的菜单ID */
    @TableField(exist = false)
    private List<Integer> menuIds;

    /** 数据权限所属菜单ID */
    @TableField(exist = false)
    private Integer menuId;

    /** 数据范围（2为指定部门） */
    @TableField(exist = false)
    private String dataScope;

    /** 指定的部门ID */
    @TableField(exist = false)
    private List<Integer> deptIds;

    /** 部门树选择项是否关联显示 */
    @TableField(exist = false)
    private boolean deptCheckStrictly;
}
