/*
 * Holds the single filter, a role id, for listing role-menu links.
 */
package org.ralneria.sys.rbac.role.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 角色菜单查询条件（rbac）
 */
@Data
public class SysRoleMenuRbacDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer roleId;
}
