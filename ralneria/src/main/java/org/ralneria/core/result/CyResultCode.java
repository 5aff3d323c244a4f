/*
 * Numeric result codes in HTTP style; CyResult and CyServiceException take SUCCESS and FAIL from
 * here.
 */
package org.ralneria.core.result;

/**
 * 响应码枚举
 */
public enum CyResultCode {

    SUCCESS(200),
    FAIL(400),
    NOT_FOUND(404),
    INTERNAL_SERVER_ERROR(500);

    private final int code;

    CyResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
