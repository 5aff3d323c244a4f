/*
 * Declares the mapper statements for the rows that tie a role-menu link to departments: finding
 * the link ids of given roles, deleting by one or several link ids, and batch inserting.
 */
package org.ralneria.sys.rbac.role.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.sys.rbac.role.entity.SysRoleMenuDeptRbac;

public interface SysRoleMenuDeptRbacRepository extends CyBaseMapper<SysRoleMenuDeptRbac> {

    /**
     * Ids of the role-menu rows of these roles.
     */
    List<Integer> selectRoleMenuIds(@Param("roleIds") List<Integer> roleIds);

    int deleteByRoleMenuIds(@Param("roleMenuIds") List<Integer> roleMenuIds);

    int deleteByRoleMenuId(@Param("roleMenuId") Integer roleMenuId);

    int insertRoleMenuDept(@Param("list") List<SysRoleMenuDeptRbac> roleMenuDepts);
}
