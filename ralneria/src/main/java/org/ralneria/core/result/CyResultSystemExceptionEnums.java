/*
 * System-level failure codes and messages. Most lie in the 4001–4004 range, while ERROR,
 * UNAUTHENTICATED and UNAUTHORIZED use 500, 403 and 401. CyValidatedMess takes PARAMETER_ERROR
 * from here.
 */
package org.ralneria.core.result;

/**
 * 系统异常枚举
 */
public enum CyResultSystemExceptionEnums implements CyResultExceptionEnum {

    ERROR(500, "系统异常"),
    ILLEGAL_OPERATION(4001, "非法操作"),
    PARAMETER_ERROR(4002, "参数错误"),
    THIRD_ERROR(4003, "第三方服务异常"),
    JWT_EXPIRED(4004, "登录已过期，请重新登录"),
    UNAUTHENTICATED(403, "没有访问权限"),
    UNAUTHORIZED(401, "未认证，请先登录");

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

    CyResultSystemExceptionEnums(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
