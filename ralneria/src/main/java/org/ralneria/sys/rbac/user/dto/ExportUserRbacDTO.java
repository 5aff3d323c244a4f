/*
 * Describes one row of the user import spreadsheet. The Excel headings match the annotated fields
 * of SysUserRbac, and every value, including the department id, is read as a string.
 */
package org.ralneria.sys.rbac.user.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户导入模板的一行
 */
@Data
public class ExportUserRbacDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Excel(name = "登录名")
    private String username;

    @Excel(name = "部门ID")
    private String deptId;

    @Excel(name = "手机号")
    private String phone;

    @Excel(name = "邮箱")
    private String email;

    @Excel(name = "身份证号")
    private String idNumber;
}
