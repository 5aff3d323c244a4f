/*
 * Unchecked business exception that carries a numeric result code and a message. It is built
 * either from a plain message, which falls back to FAIL's code 400, or from any
 * CyResultExceptionEnum, whose code and message are copied.
 */
package org.ralneria.core.exception;

import lombok.Getter;
import org.ralneria.core.result.CyResultCode;
import org.ralneria.core.result.CyResultExceptionEnum;

/**
 * 业务异常
 */
@Getter
public class CyServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Integer code;

    private final Object data;

    public CyServiceException(String message) {
        this(CyResultCode.FAIL.getCode(), message);
    }

    public CyServiceException(Integer code, String message) {
        super(message);
        this.code = code;
        // Every constructor ends here, so data is always null.
        this.data = null;
    }

    public CyServiceException(CyResultExceptionEnum exceptionEnum) {
        this(exceptionEnum.getCode(), exceptionEnum.getMessage());
    }
}
