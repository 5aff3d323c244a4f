/*
 * Intercepts every method of controller classes under org.ralneria, replaces each String argument
 * with its decrypted text, and then runs the handler with the changed array. Arguments of other
 * types pass through untouched.
 */
package org.ralneria.core.aop;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.AES;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.ralneria.common.component.CyGlobal;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 参数解密切面：控制器处理方法执行前，把 String 参数按 AES/ECB/PKCS5（Base64 密文）解密，
 * 密钥为 global.decryptKey 的 MD5；无法解密的参数以 PARAMETER_ERROR 拒绝
 */
@Aspect
public class CyDecryptSignParamAspect {

    @Autowired
    private CyGlobal global;

    @Around("within(org.ralneria..*) && (@within(org.springframework.stereotype.Controller)"
            + " || @within(org.springframework.web.bind.annotation.RestController))")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        // The key is the 16-byte MD5 digest of decryptKey, which gives AES-128; the cipher is
        // rebuilt on every call.
        AES aes = new AES(Mode.ECB, Padding.PKCS5Padding, DigestUtils.md5(global.getDecryptKey()));
        for (int i = 0; i < args.length; i++) {
            // A null argument fails the instanceof check and stays null.
            if (args[i] instanceof String) {
                try {
                    args[i] = new String(aes.decrypt(Base64.getDecoder().decode((String) args[i])), StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    throw new CyServiceException(CyResultSystemExceptionEnums.PARAMETER_ERROR);
                }
            }
        }
        // Proceeding with args passes the decrypted values; calling proceed() without arguments
        // would hand over the original ones.
        return joinPoint.proceed(args);
    }
}
