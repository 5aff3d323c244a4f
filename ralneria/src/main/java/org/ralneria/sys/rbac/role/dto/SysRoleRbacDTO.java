/*
 * Carries the role search filters passed to SysRoleRbacRepository: a role name and an optional
 * user id held as a string.
 */
package org.ralneria.sys.rbac.role.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyDataEntity;

/**
 * 角色查询条件（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SysRoleRbacDTO extends CyDataEntity<SysRoleRbacDTO> {

    private static final long serialVersionUID = 1L;

    private String roleName;

    /** 只取该用户的角色 */
    private String userId;
}
