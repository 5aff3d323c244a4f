/*
 * Declares the mapper statements on the role-menu link table: batch insert, deletes by role or by
 * role and menus, and listing a role's links. It also reads and updates the data scope settings
 * stored on one role-menu pair.
 */
package org.ralneria.sys.rbac.role.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.sys.rbac.role.dto.SysRoleMenuRbacDTO;
import org.ralneria.sys.rbac.role.entity.SysRoleMenuRbac;

public interface SysRoleMenuRbacRepository extends CyBaseMapper<SysRoleMenuRbac> {

    int insertRoleMenu(@Param("list") List<SysRoleMenuRbac> roleMenus);

    int deleteByRoleId(@Param("roleIds") List<Integer> roleIds);

    List<SysRoleMenuRbac> selectRoleMenu(SysRoleMenuRbacDTO sysRoleMenuDTO);

    int deleteByRoleAndMenuIds(@Param("menuIds") List<Integer> menuIds, @Param("roleId") Integer roleId);

    /**
     * These per-pair lookups take a role id and a menu id together, because data scope is held per
     * menu within a role.
     */
    String selDataScope(@Param("roleId") Long roleId, @Param("menuId") Long menuId);

    int selDeptCheckStrictly(@Param("roleId") Long roleId, @Param("menuId") Long menuId);

    /**
     * Id of the role-menu row of this role and menu.
     */
    Integer selBusinessId(@Param("roleId") Long roleId, @Param("menuId") Long menuId);

    int updateDataScope(SysRoleMenuRbac sysRoleMenu);
}
