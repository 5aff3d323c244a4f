/*
 * Permission-related failure codes and messages, read through CyResultExceptionEnum by
 * CyServiceException and CyErrorController.
 */
package org.ralneria.core.result;

/**
 * 权限异常枚举
 */
public enum CyResultAuthExceptionEnums implements CyResultExceptionEnum {

    ACCESS_ATTACH_DENIED(4005, "访问来源被拒绝"),
    /**
     * Shares 4006 with the next constant, so only the message tells the two apart.
     */
    OPERATION_NOT_ALLOWED_ROLE(4006, "不允许操作超级管理员角色"),
    OPERATION_NOT_ALLOWED_USER(4006, "不允许操作超级管理员用户");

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

    CyResultAuthExceptionEnums(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
