package org.ralneria.sys.rbac.menu.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreEntity;

/**
 * 菜单（rbac）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_menu_rbac")
public class SysMenuRbac extends CyIdIncreEntity<SysMenuRbac> {

    private static final long serialVersionUID = 1L;

    /** 权限标识 */
    private String perms;
}
