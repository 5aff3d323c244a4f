package org.ralneria.sys.rbac.user.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreEntity;

/**
 * 用户（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_user_rbac")
public class SysUserRbac extends CyIdIncreEntity<SysUserRbac> {

    private static final long serialVersionUID = 1L;

    private String username;

    private String password;

    private String deptId;

    private String phone;

    private String wxNickName;

    private String roleIds;
}
