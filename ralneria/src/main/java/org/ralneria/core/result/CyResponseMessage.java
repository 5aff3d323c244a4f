/*
 * Serializable code, message and data triple with Lombok accessors; CyValidatedMess extends it for
 * validation errors.
 */
package org.ralneria.core.result;

import java.io.Serializable;

import lombok.Data;

/**
 * 响应消息
 */
@Data
public class CyResponseMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer code;

    private String message;

    private Object data;
}
