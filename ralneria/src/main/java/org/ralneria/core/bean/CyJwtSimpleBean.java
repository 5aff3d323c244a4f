/*
 * Signs and reads tokens with jjwt, using the jwt.secret string as the HS512 key, with a lifetime
 * in seconds taken from jwt.expiration.
 */
package org.ralneria.core.bean;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;

/**
 * 以密钥签名的 Jwt 实现
 */
public class CyJwtSimpleBean implements CyJwtBean {

    /** 签名密钥 */
    @Value("${jwt.secret}")
    private String secret;

    /** 有效期（秒） */
    @Value("${jwt.expiration}")
    private Long expiration;

    @Override
    public Claims getClaimsFromToken(String token) {
        // parseClaimsJws throws on a bad signature or a malformed token before any claims are
        // returned.
        return Jwts.parser().setSigningKey(secret).parseClaimsJws(token).getBody();
    }

    @Override
    public String generateAccessToken(String subject, Map<String, Object> claims) {
        Date now = new Date();
        return Jwts.builder()
                .setClaims(claims)
                .setSubject(subject)
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + expiration * 1000))
                .signWith(SignatureAlgorithm.HS512, secret)
                .compact();
    }

    @Override
    public Boolean isTokenExpired(String token) {
        // The token is fully parsed and its signature verified on each call before its expiry time
        // is compared with the current time.
        return getClaimsFromToken(token).getExpiration().before(new Date());
    }
}
