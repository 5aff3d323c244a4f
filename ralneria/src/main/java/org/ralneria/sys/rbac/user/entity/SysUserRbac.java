/*
 * Maps a sys_user_rbac row. Five fields carry Excel headings for import and export, matching
 * ExportUserRbacDTO. roleIds and roleList are not columns. The user object is also the argument of
 * the username-based permission and role queries.
 */
package org.ralneria.sys.rbac.user.entity;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import org.ralneria.core.entity.CyIdIncreEntity;

/**
 * 用户（rbac）
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@TableName("sys_user_rbac")
public class SysUserRbac extends CyIdIncreEntity<SysUserRbac> {

    private static final long serialVersionUID = 1L;

    @Excel(name = "登录名")
    private String username;

    private String password;

    @Excel(name = "部门ID")
    private String deptId;

    @Excel(name = "手机号")
    private String phone;

    @Excel(name = "邮箱")
    private String email;

    @Excel(name = "身份证号")
    private String idNumber;

    /** 用户类型 */
    private String userType;

    /** 头像相对路径 */
    private String avatar;

    /** 头像访问地址 */
    private String avatarUrl;

    private String wxNickName;

    private String openid;

    /** 角色ID，逗号分隔（查询得出） */
    @TableField(exist = false)
    private String roleIds;

    /** 新增、修改时的角色ID */
    @TableField(exist = false)
    private List<String> roleList;

    public SysUserRbac(Integer businessId) {
        this.businessId = businessId;
    }
}
