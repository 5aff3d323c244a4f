/*
 * Builds CyResult response objects: success or failure with a message and optional data, results
 * copied from a raw code or an exception enum, and a check that turns a non-success result into a
 * CyServiceException. Each builder creates a fresh CyResult and fills it through its chained
 * setters.
 */
package org.ralneria.core.util;

import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.result.CyResultCode;
import org.ralneria.core.result.CyResultExceptionEnum;

/**
 * 响应结果生成工具
 */
public class CyResultGenUtil {

    private static final String DEFAULT_SUCCESS_MESSAGE = "SUCCESS";

    /**
     * Picks the success or the error message from the persistence outcome; the data is attached in
     * both cases.
     */
    public static CyResult builder(CyPersistModel dataModel, String sucMessage, String errMessage, Object data) {
        CyResult cyResult = new CyResult();
        if (dataModel.isSuccessBySinglePersist()) {
            cyResult.setSucessMessage(sucMessage, data);
        } else {
            cyResult.setErrorMessage(errMessage, data);
        }
        return cyResult;
    }

    public static CyResult genSuccessResult() {
        return new CyResult()
                .setResultCode(CyResultCode.SUCCESS)
                .setMessage(DEFAULT_SUCCESS_MESSAGE);
    }

    public static CyResult genSuccessResult(Object data) {
        return new CyResult()
                .setResultCode(CyResultCode.SUCCESS)
                .setMessage(DEFAULT_SUCCESS_MESSAGE)
                .setData(data);
    }

    public static CyResult genFailResult(String message) {
        return new CyResult()
                .setResultCode(CyResultCode.FAIL)
                .setMessage(message);
    }

    /**
     * 根据原始数据生成响应结果
     * @param code
     * @param mess
     * @param data
     * @return
     */
    public static CyResult builderOriginResult(Integer code, String mess ,Object data){
        return new CyResult()
                .setCode(code)
                .setMessage(mess)
                .setData(data);
    }

    /**
     * 根据原始数据生成响应结果
     * @param cyResultExceptionEnum
     * @return
     */
    public static CyResult builderOriginResult(CyResultExceptionEnum cyResultExceptionEnum){
        // Copies the enum's code and message and leaves data null.
        return new CyResult()
                .setCode(cyResultExceptionEnum.getCode())
                .setMessage(cyResultExceptionEnum.getMessage())
                .setData(null);
    }

    /**
     * 返回结果验证
     * @param result
     * @return
     */
    public static CyResult validateResult(CyResult result){
        // Any code other than the SUCCESS code throws with the result's own code and message;
        // otherwise the same instance is returned, so the call can be chained.
        if(result.getCode() != CyResultCode.SUCCESS.getCode()){
            throw  new CyServiceException(result.getCode(), result.getMessage());
        }
        return result;
    }

}
