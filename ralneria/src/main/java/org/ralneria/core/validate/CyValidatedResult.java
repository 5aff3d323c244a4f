/*
 * Wraps a Spring BindingResult and, when built, turns its field errors into a map from field name
 * to a message-and-code pair. The builder is the only way to get an instance, since both
 * constructors are private. hasErrors and the map are filled once during construction, and
 * getValidatedMessage passes that map to CyValidatedMess.
 */
package org.ralneria.core.validate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralneria.core.result.CyResponseMessage;
import org.ralneria.core.result.CyValidatedMess;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * 校验结果 Result
 *
 */
public class CyValidatedResult {

    private Boolean hasErrors = false;

    private Map<String, String[]> errorsMap;

    private BindingResult br;

    private CyValidatedResult(){}

    private CyValidatedResult(BindingResult br) {
        this.br = br;
        this.dealBindingResult();
    }

    public static CyValidatedResult builder(BindingResult br){
        return new CyValidatedResult(br);
    }

    public Boolean hasErrors(){
        return this.hasErrors;
    }

    public Map<String, String[]> getErrorsMap(){
        return this.errorsMap;
    }

    public BindingResult getBr() {
        return this.br;
    }


    /**
     * The map is rebuilt on every call. Because the field name is the key, a field with several
     * errors keeps only the last one the loop puts.
     */
    public Map<String, String[]> dealBindingResult(){
        this.errorsMap = new HashMap<>();

        // 校验结果有错误项
        if (br.hasErrors()){
            this.hasErrors = true;
            List<FieldError> errorlist = br.getFieldErrors();
            for (FieldError fieldError : errorlist){
                // Index 0 holds the default message and index 1 holds the error code.
                errorsMap.put(fieldError.getField(), new String[]{fieldError.getDefaultMessage(), fieldError.getCode()});
            }
        }

        return errorsMap;
    }

    public CyResponseMessage getValidatedMessage(){
        return CyValidatedMess.builder(this.errorsMap);
    }
}
