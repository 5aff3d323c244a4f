/*
 * Maps one row of sys_menu_rbac, a node in the menu tree linked by parentId. The children list is
 * not a column. It starts empty and only SysMenuRbacServiceImpl.getChildPerms fills it. buildMenus
 * calls isEmpty on it, so it must never be set to null. A visible value of "1" becomes a hidden
 * route, and a blank component becomes the "Layout" route.
 */
package org.ralneria.sys.rbac.menu.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreEntity;

/**
 * 菜单（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_menu_rbac")
public class SysMenuRbac extends CyIdIncreEntity<SysMenuRbac> {

    private static final long serialVersionUID = 1L;

    /** 菜单名称 */
    private String menuName;

    /** 父菜单ID，顶层为0 */
    private Integer parentId;

    /** 显示顺序 */
    private Integer orderNum;

    /** 路由地址 */
    private String path;

    /** 组件路径 */
    private String component;

    /** 类型（M目录 C菜单 F按钮） */
    private String menuType;

    /** 是否隐藏（0显示 1隐藏） */
    private String visible;

    /** 权限标识 */
    private String perms;

    /** 图标 */
    private String icon;

    /** 子菜单 */
    @TableField(exist = false)
    private List<SysMenuRbac> children = new ArrayList<>();
}
