/*
 * MyBatis mapper for system users and their user-role links, whose methods the user service calls.
 * The @Param names are what the mapped SQL uses to reach each argument.
 */
package org.ralneria.sys.rbac.user.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.sys.rbac.user.dto.SysUserRbacDTO;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;

public interface SysUserRbacRepository extends CyBaseMapper<SysUserRbac> {

    List<SysUserRbac> querySysUsers(SysUserRbacDTO sysUserDTO);

    IPage<SysUserRbac> querySysUsersPaged(SysUserRbacDTO sysUserDTO);

    List<SysUserRbac> queryUserByUserName(String s);


    /**
     * Before this call, the service sets the DTO's children list to every descendant department of
     * deptId.
     */
    IPage<SysUserRbac> querySysUsersByDeptIdPaged(CyPageInfo pageInfo,@Param("dto") SysUserRbacDTO sysUserDTO);

    int changePassword(@Param("userId") String useId, @Param("password") String password);

    int deleteUserByIds(@Param("businessIds") int[] businessId);

    int deleteUserRole(@Param("userId") String userId);

    /**
     * Adding a user calls this after insert, because userId is the id that insert fills in.
     * Replacing roles calls deleteUserRole first.
     */
    int insertUserRole(@Param("userId") String userId, @Param("roleIds") List<String> roleList);

    int updateUser(SysUserRbac sysUser);

    boolean saveBatch(List<SysUserRbac> sysUsers);

    IPage<SysUserRbac> findAllByPagination(CyPageInfo paginationUtility, @Param("dto") SysUserRbacDTO sysUserDTO);

    SysUserRbacDTO getInfo(@Param("businessId") Integer businessId);

    /**
     * Used on update. A null result means no clash; otherwise the service checks phone, email and
     * ID number, but not username.
     */
    SysUserRbacDTO checkInfoRepeat(@Param("entity") SysUserRbac sysUser);

    /**
     * A null result means no clash; otherwise the service reads each non-empty field as the value
     * that is already taken.
     */
    SysUserRbacDTO checkAddRepeat(@Param("entity") SysUserRbac sysUser);

    List<SysUserRbac> selectByPhone(String s);

    List<SysUserRbac> selectByOpenid(String s);

    int updateUserWxByPhone(SysUserRbac sysUserRbac);

}
