package org.ralneria.core.bean;

import io.jsonwebtoken.Claims;

import java.util.Map;

/**
 * Jwt 签发与解析
 */
public interface CyJwtBean {

    /** 解析token中的数据声明 */
    Claims getClaimsFromToken(String token);

    /** 由主题与数据声明生成token */
    String generateAccessToken(String subject, Map<String, Object> claims);

    /** token是否过期 */
    Boolean isTokenExpired(String token);
}
