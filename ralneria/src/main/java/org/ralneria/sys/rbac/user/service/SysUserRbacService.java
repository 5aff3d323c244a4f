/*
 * Service contract for RBAC user management: create, edit, logical delete, paging, password change
 * and reset, status and profile updates, and Excel export and import. The shown implementation
 * takes the acting user for updatePwd, getInfo, getRouter and updateInformation from the current
 * authentication rather than from a parameter. Callers get row counts back as CyPersistModel.
 */
package org.ralneria.sys.rbac.user.service;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.sys.rbac.user.dto.RbacUserInfoDTO;
import org.ralneria.sys.rbac.user.dto.SysUserRbacDTO;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.wbac.menu.vo.RouterVo;
import org.ralneria.sys.wbac.user.dto.ImportUserDTO;
import org.springframework.web.multipart.MultipartFile;

public interface SysUserRbacService {

    CyPersistModel persist(SysUserRbac sysUser);

    /**
     * In the shown implementation, any protected id in the array aborts the call before any row is
     * deleted.
     */
    CyPersistModel removeLogical(int[] businessId);

    CyPersistModel merge(SysUserRbac sysUser);

    SysUserRbacDTO findById(int id);

    IPage<SysUserRbac> findAllByPagination(CyPageInfo<SysUserRbac> paginationUtility, SysUserRbacDTO sysUserDTO);

    List<SysUserRbac> findAll();


    CyPersistModel updatePwd(String oldPassword, String newPassword);

    CyPersistModel resetPassword(SysUserRbacDTO sysUser);

    void checkUserAllowed(SysUserRbac sysUser);

    CyPersistModel updateUserStatus(SysUserRbac sysUser);

    boolean saveBatch(List<SysUserRbac> sysUsers);

    RbacUserInfoDTO getInfo();

    List<RouterVo> getRouter();

    /**
     * Writes the file into the response; the shown implementation always returns 1.
     */
    int exportUserInformation(HttpServletResponse response);

    int exportEmptyTemplate(HttpServletResponse response);

    ImportUserDTO importUserExcel(MultipartFile file);

    CyPersistModel updateInformation(SysUserRbac sysUser);

}
