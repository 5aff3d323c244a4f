/*
 * Carries user search filters and user details. Unlike SysUserRbac, every id here, including
 * businessId, is a String, and there is no openid field. childrenList lets one query cover deptId
 * and all departments below it.
 */
package org.ralneria.sys.rbac.user.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyDataEntity;

/**
 * 用户查询条件与用户详情（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SysUserRbacDTO extends CyDataEntity<SysUserRbacDTO> {

    private static final long serialVersionUID = 1L;

    private String businessId;

    private String username;

    private String password;

    private String deptId;

    private String phone;

    private String email;

    private String idNumber;

    private String userType;

    private String avatar;

    private String avatarUrl;

    private String wxNickName;

    /** 角色ID，逗号分隔 */
    private String roleIds;

    /** deptId 下的全部子部门ID */
    private List<String> childrenList;
}
