/*
 * Issues, reads, validates and refreshes JWTs for the security layer, and builds CyJwtUser
 * principals from user records or maps. All token work goes to a CyJwtBean that the injecting
 * constructor stores in a static field, so the static helpers work only after Spring has created
 * this component, which happens only when cy.model.security.enable is true. generateToken writes
 * the user object and a few flat user claims keyed by CyUserUtil constants, and validateToken and
 * CyUserUtil read them back later. getToken and refreshToken are instance methods because they use
 * the injected header settings.
 */
package org.ralneria.core.util;

import io.jsonwebtoken.Claims;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.map.HashedMap;
import org.ralneria.core.bean.CyJwtBean;
import org.ralneria.core.bean.CyJwtSimpleBean;
import org.ralneria.core.model.CyJwtUser;
import org.ralneria.sys.rbac.menu.entity.SysMenuRbac;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.wbac.user.entity.SysUser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

/**
 * Jwt工具类
 */
@Component
@ConditionalOnProperty(prefix = "cy.model.security", name = "enable", havingValue = "true")
public class CyJwtUtil {
    private static final Logger log = LoggerFactory.getLogger(CyJwtUtil.class);

    /**
     * Jwt Bean实例
     */
    private static CyJwtBean cyJwtBean;

    /**
     * jwtKey名称
     */
    @Value("${jwt.header:Authorization}")
    private String tokenHeader;

    /**
     * jwtKey的头
     */
    @Value("${jwt.tokenHead:Bearer }")
    private String tokenHead;

    /**
     * No-argument constructor that leaves the shared CyJwtBean as the injecting constructor set
     * it, so an instance made this way still depends on that injection having happened.
     */
    public CyJwtUtil(){

    }

    /**
     * 注入Jwt Bean实例
     */
    @Autowired
    private CyJwtUtil(CyJwtBean cyJwtBean) {
        // Stored statically so the static methods, which have no instance, can reach the bean; a
        // later injection replaces it for every caller.
        this.cyJwtBean = cyJwtBean;
    }

    /**
     * 从token中获取用户名
     *
     * @param token token
     * @return java.lang.String
     * @Description 从token中获取用户名
     */
    public static String getUsernameFromToken(String token) {
        // Any exception from parsing the token or reading its subject yields null, so callers
        // cannot tell a malformed token from one without a subject.
        String username;
        try {
            Claims claims = cyJwtBean.getClaimsFromToken(token);
            username = claims.getSubject();
        } catch (Exception e) {
            username = null;
        }
        return username;
    }

    /**
     * 根据用户名生成token
     *
     * @param userDetails 用户信息
     * @return java.lang.String
     * @Description 根据用户名生成token
     */
    public static String generateToken(UserDetails userDetails) {
         // The caller must pass a CyJwtUser; any other UserDetails fails here with
         // ClassCastException before a token is built.
         CyJwtUser jwtUser  = ((CyJwtUser)userDetails);
         // The whole user object is stored under the prefix plus the name, so for username admin
         // the key is "username:admin"; validateToken finds it again through the token subject,
         // which is the same username passed to generateAccessToken.
         Map<String, Object> map = new HashedMap();
         //将用户信息放进去
         map.put(CyUserUtil.USER_USERNAME_PREFIX + userDetails.getUsername(),userDetails);

         //用户ID
         map.put(CyUserUtil.USER_ID,jwtUser.getBusinessId());
        //用户USERNAME
        map.put(CyUserUtil.USER_USERNAME,jwtUser.getUsername());
        //用户PHONE
        map.put(CyUserUtil.USER_PHONE,jwtUser.getPhone());
        //用户微信昵称
        map.put(CyUserUtil.USER_WX_NICKNAME,jwtUser.getWxNickName());
        return cyJwtBean.generateAccessToken(userDetails.getUsername(),map);
    }

    /**
     * 验证token是否还有效
     *
     * @param token       客户端传入的token
     * @param userDetails 从数据库中查询出来的用户信息
     * @return java.lang.Boolean
     * @Description 验证token是否还有效
     */
    public static boolean validateToken(String token, UserDetails userDetails) {
        // Starts true so that for bean types other than CyJwtSimpleBean only the expiry check
        // decides the result.
        boolean usernameValid = true;

        //如果是 jwtSimpleBean
        if(cyJwtBean instanceof CyJwtSimpleBean){
            // Unlike the other token readers, parse errors here are not caught and reach the
            // caller.
            Claims claims = cyJwtBean.getClaimsFromToken(token);
            //取出当前用户的信息
            LinkedHashMap tokenUserDetails = (LinkedHashMap) claims.get(CyUserUtil.USER_USERNAME_PREFIX + claims.getSubject());
            // The user object written by generateToken comes back from the claims as a map, so its
            // name is read by the "username" key and compared with the name of the user loaded
            // from the database.
            usernameValid = userDetails.getUsername().equals(tokenUserDetails.get(CyJwtUserProp.USERNAME));
        }
        /**
         * 验证用户名相等 当前用户名 == Token保存的用户名
         * 验证是否过期
          */
        if (usernameValid && !cyJwtBean.isTokenExpired(token)) {
            return true;
        }
        return false;
    }

    /**
     * 根据token获取用户信息
     *
     * @param token
     * @return io.jsonwebtoken.Claims
     */
    public static Claims getUserClaimsFromToken(String token) {
        // Logs the message and returns null when parsing fails; CyUserUtil treats that null as no
        // user data.
        try {
            //解析
            return cyJwtBean.getClaimsFromToken(token);
        }catch (Exception e){
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * 从request的头中取出token值
     *
     * @param request
     * @return java.lang.String
     */
    public String getToken(HttpServletRequest request) {
        // With the defaults, an Authorization header "Bearer abc.def" gives "abc.def", while a
        // missing header or another prefix gives null; the prefix match is case-sensitive and
        // includes the trailing space.
        String authHeader = request.getHeader(this.tokenHeader);
        if (authHeader != null && authHeader.startsWith(this.tokenHead)) {
            //从authHeader中取出token
            return authHeader.substring(this.tokenHead.length());
        }
        return null;
    }

    /**
     * 刷新token
     *
     * @param token
     * @return java.lang.String
     */
    public String refreshToken(String token) {
        String refreshedToken;
        try {
            // Every existing claim, including the stored user object, is reused as the payload of
            // the new token under the same subject; any failure gives null.
            Claims claims = cyJwtBean.getClaimsFromToken(token);
            refreshedToken = cyJwtBean.generateAccessToken(claims.getSubject(), claims);
        } catch (Exception e) {
            refreshedToken = null;
        }
        return refreshedToken;
    }


    /**
     * 构造已有的角色实体
     *
     * @param
     * @return org.ralneria.core.model.CyJwtUser
     * @Description 构造已有的角色实体
     */
    public static CyJwtUser createJwtUser(SysUser user,boolean notLocked) {
        // Uses the constructor that takes the user's granted authorities and has no department or
        // role ids; the business id is turned into text.
        return new CyJwtUser(
                String.valueOf(user.getBusinessId()),
                user.getUsername(),
                user.getPassword(),
                user.getPhone(),
                notLocked,
                user.getWxNickName(),
                user.getSimpleAuthorities()
        );
    }

    /**
     * 构造已有的角色实体
     *
     * @param
     * @return org.ralneria.core.model.CyJwtUser
     * @Description 构造已有的角色实体
     */
    public static CyJwtUser createRbacJwtUser(SysUserRbac user,boolean notLocked) {
        // The RBAC variant carries department and role ids and passes null in place of an
        // authority list.
        return new CyJwtUser(
                String.valueOf(user.getBusinessId()),
                user.getUsername(),
                user.getPassword(),
                user.getDeptId(),
                user.getPhone(),
                notLocked,
                user.getWxNickName(),
                user.getRoleIds(),
                null
        );
    }

    /**
     * 根据Map构造 实体
     *
     * @param user
     * @return org.ralneria.core.model.CyJwtUser
     * @Description 构造已有的角色实体 by Map
     */
    public static CyJwtUser createJwtUserByMap(Map user,List<SysMenuRbac> menus) {
        SimpleGrantedAuthority auth = null;

        List<SimpleGrantedAuthority> authorities = new ArrayList<>();
        // The user whose business id is the string "1" gets the single wildcard authority "*:*:*"
        // and the menus are ignored; every other user gets one authority per menu perms value, in
        // menu order.
        if(user.get(CyJwtUserProp.BUSINESS_ID).equals("1")){
            authorities.add(new SimpleGrantedAuthority("*:*:*"));
        }else{
            for(SysMenuRbac sysMenu : menus){
                auth = new SimpleGrantedAuthority(sysMenu.getPerms());
                authorities.add(auth);
            }
        }

        // String.valueOf turns a missing key into the text "null" rather than null, and
        // Boolean.parseBoolean gives true only for "true" in any letter case, so an absent
        // notLocked gives false.
        return new CyJwtUser(
                String.valueOf(user.get(CyJwtUserProp.BUSINESS_ID)),
                String.valueOf(user.get(CyJwtUserProp.USERNAME)),
                String.valueOf(user.get(CyJwtUserProp.PASSWORD)),
                String.valueOf(user.get(CyJwtUserProp.DEPT_ID)),
                String.valueOf(user.get(CyJwtUserProp.PHONE)),
                Boolean.parseBoolean(String.valueOf(user.get(CyJwtUserProp.NOT_LOCKED))),
                String.valueOf(user.get(CyJwtUserProp.WX_NICK_NAME)),
                String.valueOf(user.get(CyJwtUserProp.ROLE_IDS)),
                authorities
        );
    }

    /**
     * Map keys read by createJwtUserByMap and by the username check in validateToken.
     */
    class CyJwtUserProp{
      public static final String BUSINESS_ID = "businessId";
      public static final String USERNAME = "username";
      public static final String PASSWORD = "password";
      public static final String AUTHORITIES = "authorities";
      public static final String NOT_LOCKED = "notLocked";
      public static final String DEPT_ID = "deptId";
      public static final String PHONE = "phone";
      public static final String WX_NICK_NAME = "wxNickName";
      public static final String ROLE_IDS = "roleIds";
    }

}
