/*
 * Reads the current user's details either from a JWT's claims, through CyJwtUtil, or from the
 * principal in the Spring Security context, and stamps audit fields on entities before insert or
 * update. The string constants are the claim keys that CyJwtUtil.generateToken writes, so the
 * getUserInfo methods can read them back. The getAuthen methods return null unless the thread's
 * authentication holds a CyJwtUser. The persist helpers use getAuthenBusinessId, so without such a
 * user the creator and updater fields become null.
 */
package org.ralneria.core.util;

import io.jsonwebtoken.Claims;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.ralneria.core.entity.CyEntity;
import org.ralneria.core.entity.CyIdEntity;
import org.ralneria.core.entity.CyIdIncreEntity;
import org.ralneria.core.entity.CyIdNotDataEntity;
import org.ralneria.core.model.CyJwtUser;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 用户工具类
 *
 */
public class CyUserUtil {

    /**
     * Put in front of the username to form the claim key under which the whole user object is
     * stored.
     */
    public static final String USER_USERNAME_PREFIX = "username:";

    //业务ID
    public static final String USER_ID = "businessId";

    //用户名
    public static final String USER_USERNAME = "username";

    //手机号
    public static final String USER_PHONE = "phone";

    //微信昵称
    public static final String USER_WX_NICKNAME = "wxNickname";

    /**
     * 获取用户信息中的指定属性
     *
     * @param token
     * @param prop
     * @return
     */
    public static String getUserInfoStrProp(String token, String prop) {
        // A blank token, unparseable claims and an absent claim all give null; present values are
        // converted with toString.
        if (StringUtils.isBlank(token)) {
            return null;
        }
        //获取用户数据
        Claims claims = CyJwtUtil.getUserClaimsFromToken(token);
        if (claims == null) {
            return null;
        }
        return claims.get(prop) == null ? null : claims.get(prop).toString();
    }


    /**
     * 获取用户信息中的指定属性
     *
     * @param token
     * @param prop
     * @return
     */
    public static Object getUserInfoObjProp(String token, String prop) {
        if (StringUtils.isBlank(token)) {
            return null;
        }
        //获取用户数据
        Claims claims = CyJwtUtil.getUserClaimsFromToken(token);
        if (claims == null) {
            return null;
        }
        // Returns the claim value unconverted, unlike getUserInfoStrProp.
        return claims.get(prop);
    }

    /**
     * 从上下文中获取授权用户ID
     *
     * @return java.lang.String
     */
    public static String getAuthenBusinessId() {
        // A thread that is not authenticated has no Authentication, and a principal of any other
        // type, such as a plain name string, also yields null.
        Authentication authen = SecurityContextHolder.getContext().getAuthentication();
        if (authen == null) {
            return null;
        }
        Object principal = authen.getPrincipal();
        if (null != principal && principal instanceof CyJwtUser) {
            return ((CyJwtUser) principal).getBusinessId();
        }
        return null;
    }

    /**
     * 从上下文中获取授权用户名称
     *
     * @return java.lang.String
     */
    public static String getAuthenUsername() {
        Authentication authen = SecurityContextHolder.getContext().getAuthentication();
        if (authen == null) {
            return null;
        }
        Object principal = authen.getPrincipal();
        if (null != principal && principal instanceof CyJwtUser) {
            return ((CyJwtUser) principal).getUsername();
        }
        return null;
    }

    /**
     * 从上下文中获取授权用户部门id
     *
     * @return java.lang.String
     */
    public static String getAuthenDept() {
        Authentication authen = SecurityContextHolder.getContext().getAuthentication();
        if (authen == null) {
            return null;
        }
        Object principal = authen.getPrincipal();
        if (null != principal && principal instanceof CyJwtUser) {
            return ((CyJwtUser) principal).getDeptId();
        }
        return null;
    }

    /**
     * 从上下文中获取授权用户密码
     *
     * @return java.lang.String
     */
    public static String getAuthenPassword() {
        Authentication authen = SecurityContextHolder.getContext().getAuthentication();
        if (authen == null) {
            return null;
        }
        Object principal = authen.getPrincipal();
        if (null != principal && principal instanceof CyJwtUser) {
            // Returns the password held in the principal, as it was set when the CyJwtUser was
            // built.
            return ((CyJwtUser) principal).getPassword();
        }
        return null;
    }

    /**
     * 从上下文中获取授权角色Ids
     *
     * @return java.lang.String
     */
    public static String getAuthenRoleIds() {
        Authentication authen = SecurityContextHolder.getContext().getAuthentication();
        if (authen == null) {
            return null;
        }
        Object principal = authen.getPrincipal();
        if (null != principal && principal instanceof CyJwtUser) {
            return ((CyJwtUser) principal).getRoleIds();
        }
        return null;
    }


    /**
     * 设置当前持久层的操作信息 (仅用于插入操作)
     */
    public static void setCurrentPersistOperation(CyEntity cyEntity) {
        // The first matching type decides which fields are set, and any other CyEntity is left
        // unchanged. A CyIdEntity gets the current business id as creator and updater, timestamps
        // from two separate new Date calls that may differ by a millisecond, a business id, the
        // not-deleted flag and the start state.
        if (cyEntity instanceof CyIdEntity) {
            CyIdEntity entity = (CyIdEntity) cyEntity;
            entity.setCreateBy(CyUserUtil.getAuthenBusinessId());
            entity.setCreateDate(new Date());
            entity.setUpdateBy(CyUserUtil.getAuthenBusinessId());
            entity.setUpdateDate(new Date());
            //设置业务ID及是否未删除
            entity.setCommonBusinessId();
            entity.setNotDeleted();
            entity.setStart();
        }else if(cyEntity instanceof CyIdNotDataEntity){
            // Entities without audit data receive only a business id.
            CyIdNotDataEntity entity = (CyIdNotDataEntity) cyEntity;
            //设置业务ID
            entity.setCommonBusinessId();
        }else if(cyEntity instanceof CyIdIncreEntity){
            // Gets the same audit fields, not-deleted flag and start state as CyIdEntity, but no
            // business id is set here.
            CyIdIncreEntity entity = (CyIdIncreEntity) cyEntity;
            entity.setCreateBy(CyUserUtil.getAuthenBusinessId());
            entity.setCreateDate(new Date());
            entity.setUpdateBy(CyUserUtil.getAuthenBusinessId());
            entity.setUpdateDate(new Date());
            //设置是否未删除
            entity.setNotDeleted();
            entity.setStart();
        }
    }

    /**
     * 设置当前持久层的操作信息 (仅用于更新操作)
     *
     * @param cyEntity
     */
    public static void setCurrentMergeOperation(CyEntity cyEntity) {
        // Only the updater and update time change, so creation fields keep their loaded values;
        // CyIdNotDataEntity and other types are left alone.
        if (cyEntity instanceof CyIdEntity) {
            CyIdEntity entity = (CyIdEntity) cyEntity;
            entity.setUpdateBy(CyUserUtil.getAuthenBusinessId());
            entity.setUpdateDate(new Date());
        }else if(cyEntity instanceof CyIdIncreEntity){
            CyIdIncreEntity entity = (CyIdIncreEntity) cyEntity;
            entity.setUpdateBy(CyUserUtil.getAuthenBusinessId());
            entity.setUpdateDate(new Date());
        }
    }
}
