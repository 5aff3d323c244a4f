/*
 * Declares the mapper queries that SysMenuRbacServiceImpl reads a user's menus through. It trims
 * the permission strings into a set and nests the menu rows into a tree by parentId.
 */
package org.ralneria.sys.rbac.menu.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.sys.rbac.menu.entity.SysMenuRbac;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;

public interface SysMenuRbacRepository extends CyBaseMapper<SysMenuRbac> {

    /**
     * Permission marks of the menus that the user's enabled roles hold.
     */
    List<String> queryPermsByUsername(SysUserRbac sysUser);

    /**
     * Directories and menus that the user's enabled roles hold, ordered by parent and order.
     */
    List<SysMenuRbac> selectMenusByUserId(@Param("userId") Long userId);
}
