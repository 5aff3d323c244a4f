package org.ralneria.core.validate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralneria.core.result.CyRespMess;
import org.ralneria.core.result.CyValidatedMess;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * Wraps a Spring BindingResult and flattens its field errors into a map keyed by field name. It
 * can only be built through builder, which processes the errors at once.
 */
public class CyValidatedResult {
    private Boolean hasErrors = false;
    private Map<String, String[]> errorsMap;
    private BindingResult br;

    private CyValidatedResult() {
    }

    private CyValidatedResult(BindingResult br) {
        this.br = br;
        this.dealBindingResult();
    }

    public static CyValidatedResult builder(BindingResult br) {
        return new CyValidatedResult(br);
    }

    public Boolean hasErrors() {
        return hasErrors;
    }

    public Map<String, String[]> getErrorsMap() {
        return errorsMap;
    }

    public BindingResult getBr() {
        return br;
    }

    /**
     * 初始化数据
     */
    public Map<String, String[]> dealBindingResult() {
        this.br = br;
        // The map is rebuilt on every call, so it is empty rather than null when there are no
        // errors.
        this.errorsMap = new HashMap<>();
        // 判断如果出现异常则进行处理
        if (br.hasErrors()) {
            this.hasErrors = true;
            // 获取错误信息
            List<FieldError> errorlist = br.getFieldErrors();
            // 将错误信息放入Map
            for (FieldError fieldError : errorlist) {
                // Each value is {default message, error code}. A field with several errors keeps
                // only the last one, because put overwrites.
                errorsMap.put(fieldError.getField(), new String[]{fieldError.getDefaultMessage(), fieldError.getCode()});
            }
        }
        return errorsMap;
    }

    /**
     * 获取异常返回消息
     */
    public CyRespMess getValidatedMessage() {
        return CyValidatedMess.builder(this.errorsMap);
    }


}
