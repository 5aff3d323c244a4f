/*
 * Bundles what the front end needs about the signed-in user: details, roles, the permission set
 * from queryByUsernameP and the routes from buildMenus.
 */
package org.ralneria.sys.rbac.user.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.Data;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.wbac.menu.vo.RouterVo;

/**
 * 当前登录用户信息：用户、角色、权限与菜单路由
 */
@Data
public class RbacUserInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private SysUserRbacDTO user;

    private List<SysRoleRbac> roles;

    private Set<String> permissions;

    private List<RouterVo> menus;
}
