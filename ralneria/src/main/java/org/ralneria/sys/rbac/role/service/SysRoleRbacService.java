/*
 * Declares the role operations of the RBAC permission model. These cover creating, updating and
 * logically removing roles together with their menu links, and querying roles by filter, page or
 * user. They also cover reading and setting data scope for each role and menu pair, guarding
 * protected roles, and exporting roles to a spreadsheet.
 */
package org.ralneria.sys.rbac.role.service;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.sys.rbac.role.dto.SysRoleRbacDTO;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;

public interface SysRoleRbacService {

    CyPersistModel persist(SysRoleRbac sysRole);

    CyPersistModel removeLogical(int[] businessId);

    CyPersistModel merge(SysRoleRbac sysRole);

    SysRoleRbac findById(String id);

    IPage<SysRoleRbac> findAllByPagination(CyPageInfo<SysRoleRbac> paginationUtility, SysRoleRbacDTO sysRoleDTO);

    List<SysRoleRbac> findAll(SysRoleRbacDTO sysRoleDTO);

    List<SysRoleRbac> queryByUserId(String userId);

    List<SysRoleRbac> queryByUserNameP(SysUserRbac sysUser);

    String selDataScope(Long roleId,Long menuId);

    /**
     * Answers yes or no for one role and menu pair, unlike selDataScope, which returns the stored
     * scope text.
     */
    boolean selDeptCheckStrictly(Long roleId,Long menuId);

    CyPersistModel authDataScope(SysRoleRbac role);

    /**
     * Signals a forbidden role by throwing instead of returning a flag, so callers invoke it
     * before any write.
     */
    void checkRoleAllowed(SysRoleRbac role);

    CyPersistModel updateRoleStatus(SysRoleRbac role);

    int exportRoleInformation(HttpServletResponse response);
}
