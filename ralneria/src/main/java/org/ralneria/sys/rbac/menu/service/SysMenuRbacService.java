/*
 * Declares the menu lookups for one user: a set of permission strings, and a menu tree that
 * buildMenus then turns into front-end routes.
 */
package org.ralneria.sys.rbac.menu.service;

import java.util.List;
import java.util.Set;

import org.ralneria.sys.rbac.menu.entity.SysMenuRbac;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.wbac.menu.vo.RouterVo;

public interface SysMenuRbacService {

    /**
     * Permission marks of the user's menus.
     */
    Set<String> queryByUsernameP(SysUserRbac sysUser);

    /**
     * The user's menus as a tree: top-level menus with their children nested.
     */
    List<SysMenuRbac> selectMenuTreeByUserId(Long userId);

    /**
     * Converts a menu tree, as returned by selectMenuTreeByUserId, into routes, recursing into
     * each menu's children.
     */
    List<RouterVo> buildMenus(List<SysMenuRbac> menus);
}
