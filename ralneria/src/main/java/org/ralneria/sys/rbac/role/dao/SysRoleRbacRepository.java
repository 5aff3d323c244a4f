/*
 * Declares the mapper statements for roles: deleting by an array of ids, searching by the filters
 * in SysRoleRbacDTO with or without paging, and listing the roles of a user.
 */
package org.ralneria.sys.rbac.role.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.sys.rbac.role.dto.SysRoleRbacDTO;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;

public interface SysRoleRbacRepository extends CyBaseMapper<SysRoleRbac> {

    int deleteRoleByIds(@Param("businessIds") int[] businessIds);

    /**
     * The DTO is bound under the name "dto", so the paged statement has to prefix its fields with
     * it.
     */
    IPage<SysRoleRbac> querySysRolesPaged(CyPageInfo<SysRoleRbac> pageInfo, @Param("dto") SysRoleRbacDTO sysRoleDTO);

    List<SysRoleRbac> querySysRoles(SysRoleRbacDTO sysRoleDTO);

    /**
     * Roles of the user with the given username.
     */
    List<SysRoleRbac> queryByUserNameP(SysUserRbac sysUser);
}
