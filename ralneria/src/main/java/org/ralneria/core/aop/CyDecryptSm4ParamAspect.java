/*
 * Uses the same interception as the AES aspect, but decrypts the String arguments of org.ralneria
 * controller methods with CySM4Util and then calls the handler with the replaced values.
 */
package org.ralneria.core.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.security.decrypt.CySM4Util;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * SM4 参数解密切面：控制器处理方法执行前，用 CySM4Util 解密 String 参数（十六进制密文）；
 * 无法解密的参数以 PARAMETER_ERROR 拒绝
 */
@Aspect
public class CyDecryptSm4ParamAspect {

    @Autowired
    private CySM4Util cySM4Util;

    @Around("within(org.ralneria..*) && (@within(org.springframework.stereotype.Controller)"
            + " || @within(org.springframework.web.bind.annotation.RestController))")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        for (int i = 0; i < args.length; i++) {
            // Only String arguments are decrypted; null values and other types pass through as
            // given.
            if (args[i] instanceof String) {
                try {
                    args[i] = cySM4Util.decrypt((String) args[i]);
                } catch (RuntimeException e) {
                    throw new CyServiceException(CyResultSystemExceptionEnums.PARAMETER_ERROR);
                }
            }
        }
        return joinPoint.proceed(args);
    }
}
