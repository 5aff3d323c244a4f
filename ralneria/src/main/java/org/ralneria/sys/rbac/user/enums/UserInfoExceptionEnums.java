/*
 * Error codes and messages for user-management conflicts. Code 4007 is shared by the four "value
 * already used" cases and 4008 by the three "no log for this month" cases, so only the message
 * tells them apart.
 */
package org.ralneria.sys.rbac.user.enums;

import org.ralneria.core.result.CyResultExceptionEnum;

public enum UserInfoExceptionEnums implements CyResultExceptionEnum {

    PHONE_EXISTS(4007, "该手机号已被其他用户使用"),
    ID_NUMBER_EXISTS(4007, "该身份证号已被其他用户使用"),
    EMAIL_EXISTS(4007, "该邮箱已被其他用户使用"),
    USERNAME_EXISTS(4007, "该登录名已被其他用户使用"),
    ERROR_LOG_NOT_EXISTS(4008, "无当前月份异常日志信息"),
    OPER_LOG_NOT_EXISTS(4008, "无当前月份操作日志信息"),
    LOGIN_INFO_NOT_EXISTS(4008, "无当前月份登录日志信息");

    /**
     * Both fields stay null for a constant built with the no-argument constructor.
     */
    private Integer code;
    private String message;

    @Override
    public Integer getCode() {
        return code;
    }
    @Override
    public String getMessage() {
        return message;
    }

    UserInfoExceptionEnums() {
    }

    UserInfoExceptionEnums(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

}
