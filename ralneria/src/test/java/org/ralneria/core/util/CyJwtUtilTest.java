/*
 * Checks how CyJwtUtil issues, reads, refreshes and validates tokens, and how it builds CyJwtUser
 * objects from user entities and from maps. Most calls are static and read a static CyJwtBean that
 * constructing CyJwtUtil replaces. Any test that builds its own CyJwtUtil must therefore restore
 * the context's bean afterwards, as tokenHeadDefaultsToBearer does.
 */
package org.ralneria.core.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.ralneria.core.bean.CyJwtBean;
import org.ralneria.core.model.CyJwtUser;
import org.ralneria.sys.rbac.menu.entity.SysMenuRbac;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.wbac.user.entity.SysUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Jwt 的签发、校验与用户构造
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
class CyJwtUtilTest {

    @Autowired
    CyJwtUtil jwtUtil;
    @Autowired
    CyJwtBean jwtBean;

    /**
     * The token in expiredTokenIsRefused is signed with the same property the application uses, so
     * its signature is accepted and only the expiry can fail.
     */
    @Value("${jwt.secret}")
    String secret;

    /**
     * Builds an rbac user whose phone is 138 followed by the id, so id "7" gives "1387", which
     * tokenRoundTrip reads back from the claims. The id must be numeric because it goes through
     * Integer.valueOf.
     */
    private static CyJwtUser user(String id, String name) {
        SysUserRbac user = new SysUserRbac();
        user.setBusinessId(Integer.valueOf(id));
        user.setUsername(name);
        user.setPhone("138" + id);
        return CyJwtUtil.createRbacJwtUser(user, true);
    }

    @Test
    void tokenRoundTrip() {
        CyJwtUser alice = user("7", "alice");
        String token = CyJwtUtil.generateToken(alice);
        assertThat(CyJwtUtil.getUsernameFromToken(token)).isEqualTo("alice");
        // The phone travels as a claim, so readers need only the token and not the user object.
        assertThat(CyJwtUtil.getUserClaimsFromToken(token).get(CyUserUtil.USER_PHONE)).isEqualTo("1387");
        // getUserInfoStrProp returns the id as the string "7", while getUserInfoObjProp returns
        // the username claim as stored.
        assertThat(CyUserUtil.getUserInfoStrProp(token, CyUserUtil.USER_ID)).isEqualTo("7");
        assertThat(CyUserUtil.getUserInfoObjProp(token, CyUserUtil.USER_USERNAME)).isEqualTo("alice");
        assertTrue(CyJwtUtil.validateToken(token, alice));
        // A token validates only against the user it was issued for; a user with a different id
        // and name fails.
        assertFalse(CyJwtUtil.validateToken(token, user("8", "bob")));
        // A refreshed token still validates against the same user.
        assertTrue(CyJwtUtil.validateToken(jwtUtil.refreshToken(token), alice));

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Bearer " + token);
        // getToken returns the Authorization header value without its Bearer prefix.
        assertThat(jwtUtil.getToken(request)).isEqualTo(token);
    }

    @Test
    void tokenHeadDefaultsToBearer() {
        try {
            // A minimal context holds only a mocked CyJwtBean and CyJwtUtil, with no token-head
            // property set, and still strips Bearer, showing that the prefix defaults to it.
            new ApplicationContextRunner().withPropertyValues("cy.model.security.enable=true")
                    .withBean(CyJwtBean.class, () -> mock(CyJwtBean.class)).withUserConfiguration(CyJwtUtil.class).run(ctx -> {
                        MockHttpServletRequest request = new MockHttpServletRequest();
                        request.addHeader("Authorization", "Bearer x");
                        assertThat(ctx.getBean(CyJwtUtil.class).getToken(request)).isEqualTo("x");
                    });
        } finally {
            // 构造 CyJwtUtil 会替换其静态的 Jwt Bean，还原为程序的实例
            ReflectionTestUtils.setField(CyJwtUtil.class, "cyJwtBean", jwtBean);
        }
    }

    @Test
    void expiredTokenIsRefused() {
        // The token expired one second ago and is signed HS512 with the app secret, so
        // validateToken throws ExpiredJwtException instead of returning false.
        String token = Jwts.builder().setSubject("alice").setExpiration(new Date(System.currentTimeMillis() - 1000))
                .signWith(SignatureAlgorithm.HS512, secret).compact();
        assertThrows(ExpiredJwtException.class, () -> CyJwtUtil.validateToken(token, user("7", "alice")));
    }

    @Test
    void jwtUsersFromEntitiesAndMaps() {
        SysUser sysUser = new SysUser();
        sysUser.setBusinessId(3);
        sysUser.setUsername("carol");
        sysUser.setSimpleAuthorities(List.of(new SimpleGrantedAuthority("sys:user:list")));
        // With false as the second argument the built user is locked, and the integer business id
        // 3 becomes the string "3".
        CyJwtUser carol = CyJwtUtil.createJwtUser(sysUser, false);
        assertThat(carol.getBusinessId()).isEqualTo("3");
        assertFalse(carol.isAccountNonLocked());

        SysMenuRbac menu = new SysMenuRbac();
        menu.setPerms("sys:role:list");
        Map<String, Object> map = new HashMap<>();
        map.put("businessId", "1");
        map.put("username", "admin");
        // With businessId "1" the menu permissions are ignored and the single wildcard authority
        // is given. The same map with businessId "2" gets exactly the menu's perms.
        assertThat(CyJwtUtil.createJwtUserByMap(map, List.of(menu)).getAuthorities())
                .extracting(GrantedAuthority::getAuthority).containsExactly("*:*:*");
        map.put("businessId", "2");
        assertThat(CyJwtUtil.createJwtUserByMap(map, List.of(menu)).getAuthorities())
                .extracting(GrantedAuthority::getAuthority).containsExactly("sys:role:list");
    }
}
