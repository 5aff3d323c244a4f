/*
 * Uniform API response of code, message and data. Lombok's chained accessors make every setter
 * return this, so the helpers below compose. For example, setErrorMessage("x", null) yields code
 * 400, message "x" and data null, and setSucessMessage gives 200.
 */
package org.ralneria.core.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 统一响应结果
 */
@Data
@Accessors(chain = true)
public class CyResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer code;

    private String message;

    private Object data;

    public CyResult setResultCode(CyResultCode resultCode) {
        // The int code is boxed into the Integer field.
        this.code = resultCode.getCode();
        return this;
    }

    public CyResult setSucessMessage(String message, Object data) {
        return setResultCode(CyResultCode.SUCCESS).setMessage(message).setData(data);
    }

    public CyResult setErrorMessage(String message, Object data) {
        return setResultCode(CyResultCode.FAIL).setMessage(message).setData(data);
    }
}
