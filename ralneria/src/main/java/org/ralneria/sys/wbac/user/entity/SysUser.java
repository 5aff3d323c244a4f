/*
 * Holds a wbac user's login fields and their Spring Security authorities. Unlike the rbac
 * entities, it names no table with @TableName.
 */
package org.ralneria.sys.wbac.user.entity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreEntity;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * 用户（wbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SysUser extends CyIdIncreEntity<SysUser> {

    private static final long serialVersionUID = 1L;

    private String username;

    private String password;

    private String phone;

    private String wxNickName;

    /** 权限 */
    private List<SimpleGrantedAuthority> simpleAuthorities;
}
