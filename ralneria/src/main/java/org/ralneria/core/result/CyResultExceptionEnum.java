/*
 * Common code-and-message view over the exception enums, consumed by CyServiceException and
 * CyErrorController.
 */
package org.ralneria.core.result;

/**
 * 异常枚举接口
 */
public interface CyResultExceptionEnum {

    Integer getCode();

    String getMessage();
}
