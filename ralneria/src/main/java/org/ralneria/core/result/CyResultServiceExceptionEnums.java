/*
 * Business-rule failure codes in the 5001–5004 range, each paired with the message that reaches
 * the client through CyServiceException or CyErrorController.
 */
package org.ralneria.core.result;

/**
 * 业务异常枚举
 */
public enum CyResultServiceExceptionEnums implements CyResultExceptionEnum {

    DATABASE_NOT_SUPPORT(5001, "不支持的数据库类型"),
    EXCEL_IMPORT_HEADER_ERROR(5002, "Excel表头与模板不一致"),
    ROLE_EXISTS(5003, "角色名称已存在"),
    UPDATE_PASSWORD_ERROR(5004, "修改密码失败，旧密码错误");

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

    CyResultServiceExceptionEnums(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
