/*
 * Builds the response for failed field validation: code 4002 and the message from PARAMETER_ERROR,
 * with the per-field error map as data.
 */
package org.ralneria.core.result;

import java.util.Map;

/**
 * 校验结果消息
 */
public class CyValidatedMess extends CyResponseMessage {

    private static final long serialVersionUID = 1L;

    /**
     * 由字段错误构造响应消息，data 为 字段名 -> {默认消息, 错误码}
     */
    public static CyResponseMessage builder(Map<String, String[]> errorsMap) {
        CyValidatedMess mess = new CyValidatedMess();
        mess.setCode(CyResultSystemExceptionEnums.PARAMETER_ERROR.getCode());
        mess.setMessage(CyResultSystemExceptionEnums.PARAMETER_ERROR.getMessage());
        // The map becomes data as passed in.
        mess.setData(errorsMap);
        return mess;
    }
}
