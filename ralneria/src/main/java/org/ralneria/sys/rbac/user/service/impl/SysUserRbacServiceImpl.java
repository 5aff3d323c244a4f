/*
 * User management for the RBAC permission model, built on a MyBatis-Plus mapper: creating,
 * editing, logically deleting and paging users, changing and resetting passwords, and Excel export
 * and import. Create, edit and import run the mapper's duplicate checks first, and create and edit
 * turn the first non-empty field of the returned record into a specific conflict error. The
 * signed-in user, read through CyUserUtil, drives password change, profile edit and the info and
 * router lookups, which also call the role and menu services. The configured initial password is
 * encoded for every created, imported or reset account.
 */
package org.ralneria.sys.rbac.user.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.ralneria.common.component.CyGlobal;
import org.ralneria.core.constant.CyDelStatus;
import org.ralneria.core.constant.CyFlagStatus;
import org.ralneria.core.entity.CyInitEntity;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.core.result.CyResultAuthExceptionEnums;
import org.ralneria.core.result.CyResultServiceExceptionEnums;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.util.CyEpExcelUtil;
import org.ralneria.core.util.CyExcelUtil;
import org.ralneria.core.util.CyUserUtil;
import org.ralneria.sys.dictionary.service.DictionaryService;
import org.ralneria.sys.rbac.dept.dao.SysDeptRbacRepository;
import org.ralneria.sys.rbac.dept.entity.SysDeptRbac;
import org.ralneria.sys.rbac.menu.entity.SysMenuRbac;
import org.ralneria.sys.rbac.menu.service.SysMenuRbacService;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.rbac.role.service.SysRoleRbacService;
import org.ralneria.sys.rbac.user.dao.SysUserRbacRepository;
import org.ralneria.sys.rbac.user.dto.ExportUserRbacDTO;
import org.ralneria.sys.rbac.user.dto.RbacUserInfoDTO;
import org.ralneria.sys.rbac.user.dto.SysUserRbacDTO;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.rbac.user.enums.UserInfoExceptionEnums;
import org.ralneria.sys.rbac.user.service.SysUserRbacService;
import org.ralneria.sys.wbac.menu.vo.RouterVo;
import org.ralneria.sys.wbac.user.dto.ImportUserDTO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional(readOnly = true, propagation = Propagation.NOT_SUPPORTED)
@ConditionalOnProperty(prefix = "cy.model", name = "permission", havingValue = "rbac")
public class SysUserRbacServiceImpl extends ServiceImpl<SysUserRbacRepository, SysUserRbac> implements SysUserRbacService {

    private static final Logger log = LoggerFactory.getLogger(SysUserRbacServiceImpl.class);

    /**
     * Plain initial password from configuration, encoded each time it is assigned in persist,
     * resetPassword and importUserExcel.
     */
    @Value("${cy.init.password}")
    private String password;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private CyInitEntity cyInitEntity;

    @Autowired
    private SysDeptRbacRepository sysDeptRbacRepository;

    @Autowired
    private SysRoleRbacService sysRoleRbacService;

    @Autowired
    private SysMenuRbacService sysMenuRbacService;

    @Autowired
    private DictionaryService dictionaryService;

    @Autowired
    private CyGlobal global;

    @Override
    @Transactional
    public CyPersistModel persist(SysUserRbac userToAdd) {
        // A non-null result is mapped to an error by checking username, phone, email and id number
        // in that order; the first non-empty one wins. A clash on both phone and email therefore
        // reports PHONE_EXISTS. A non-null result with all four empty lets the insert go ahead.
        SysUserRbacDTO sysUserRbacDTO = this.baseMapper.checkAddRepeat(userToAdd);
        if (null != sysUserRbacDTO) {
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getUsername())) {
                throw new CyServiceException(UserInfoExceptionEnums.USERNAME_EXISTS);
            }
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getPhone())) {
                throw new CyServiceException(UserInfoExceptionEnums.PHONE_EXISTS);
            }
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getEmail())) {
                throw new CyServiceException(UserInfoExceptionEnums.EMAIL_EXISTS);
            }
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getIdNumber())) {
                throw new CyServiceException(UserInfoExceptionEnums.ID_NUMBER_EXISTS);
            }
        }
        // Any password on the incoming entity is replaced, and status, delete flag and user type
        // are forced, so callers cannot set them on create.
        userToAdd.setPassword(this.passwordEncoder.encode(password));
        userToAdd.setFlag(CyFlagStatus.NORMAL.getStatus());
        userToAdd.setDelFlag(CyDelStatus.NORMAL.getStatus());
        userToAdd.setUserType("1");
        // The role rows use the entity's businessId as it stands after the insert, so the insert
        // must come first. The returned count covers only the user row.
        int line = this.baseMapper.insert(userToAdd);
        this.baseMapper.insertUserRole(String.valueOf(userToAdd.getBusinessId()), userToAdd.getRoleList());
        return new CyPersistModel(line);
    }

    @Override
    public CyPersistModel removeLogical(int[] businessIds) {
        // Every id is checked before the single delete call, so one protected id rejects the whole
        // batch.
        for (int businessId : businessIds) {
            this.checkUserAllowed(new SysUserRbac(businessId));
        }
        int line = this.baseMapper.deleteUserByIds(businessIds);
        return new CyPersistModel(line);
    }

    @Override
    @Transactional
    public CyPersistModel merge(SysUserRbac sysUser) {
        // Ids listed in cyInitEntity.user_undelete cannot be edited; the numeric id is turned into
        // a string for the comparison.
        for (String userUndelete : cyInitEntity.user_undelete) {
            if (userUndelete.equals(String.valueOf(sysUser.getBusinessId()))) {
                throw new CyServiceException(CyResultSystemExceptionEnums.ILLEGAL_OPERATION);
            }
        }
        // Unlike persist, the username is not checked for duplicates here; only phone, email and
        // id number are, in that order.
        SysUserRbacDTO sysUserRbacDTO = this.baseMapper.checkInfoRepeat(sysUser);
        if (null != sysUserRbacDTO) {
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getPhone())) {
                throw new CyServiceException(UserInfoExceptionEnums.PHONE_EXISTS);
            }
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getEmail())) {
                throw new CyServiceException(UserInfoExceptionEnums.EMAIL_EXISTS);
            }
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getIdNumber())) {
                throw new CyServiceException(UserInfoExceptionEnums.ID_NUMBER_EXISTS);
            }
        }
        // Roles are replaced wholesale: all existing links are deleted, then the submitted list is
        // inserted. Because the method is transactional, a failure in updateUser also undoes this.
        // The returned count comes from updateUser only.
        this.baseMapper.deleteUserRole(String.valueOf(sysUser.getBusinessId()));
        this.baseMapper.insertUserRole(String.valueOf(sysUser.getBusinessId()), sysUser.getRoleList());
        sysUser.setUpdateBy(CyUserUtil.getAuthenBusinessId());
        sysUser.setUpdateDate(new Date());
        int line = this.baseMapper.updateUser(sysUser);
        return new CyPersistModel(line);
    }

    @Override
    public SysUserRbacDTO findById(int id) {
        return this.baseMapper.getInfo(id);
    }

    @Override
    public IPage<SysUserRbac> findAllByPagination(CyPageInfo<SysUserRbac> paginationUtility, SysUserRbacDTO sysUserDTO) {
        // An empty deptId means no department filter. Otherwise the whole department table is
        // loaded once and searched in memory for descendants.
        if (StringUtils.isEmpty(sysUserDTO.getDeptId())) {
            return this.baseMapper.findAllByPagination(paginationUtility, sysUserDTO);
        }

        List<SysDeptRbac> sysDeptList = sysDeptRbacRepository.selectDeptList(new SysDeptRbac());
        // The list holds only the descendants of deptId, not deptId itself.
        List<String> child = getChildren(sysDeptList, sysUserDTO.getDeptId());
        sysUserDTO.setChildrenList(child);
        sysUserDTO.setDeleted();
        return this.baseMapper.querySysUsersByDeptIdPaged(paginationUtility, sysUserDTO);

    }

    /**
     * Depth-first collection of descendant ids, comparing parent ids as strings, so a null parent
     * reads as "null". Example: departments 2 and 4 with parent 1, and 3 with parent 2. For "1"
     * this gives ["2", "3", "4"], with each child followed by its own subtree. Parent links must
     * not form a cycle, or the recursion never ends.
     */
    private List<String> getChildren(List<SysDeptRbac> sysDepts, String deptId) {
        List<String> children = new ArrayList<>();
        for (SysDeptRbac sysDept : sysDepts) {
            if (String.valueOf(sysDept.getParentId()).equals(deptId)) {
                children.add(String.valueOf(sysDept.getBusinessId()));
                if (hasChild(sysDepts, String.valueOf(sysDept.getBusinessId()))) {
                    List<String> childs = getChildren(sysDepts, String.valueOf(sysDept.getBusinessId()));
                    for (String child : childs) {
                        children.add(child);
                    }
                }
            }
        }
        return children;
    }

    /**
     * Scans the entire list without stopping early; the result is true if any department names
     * deptId as its parent.
     */
    private boolean hasChild(List<SysDeptRbac> sysDepts, String deptId) {
        int temp = 0;
        for (SysDeptRbac sysDept : sysDepts) {
            if (String.valueOf(sysDept.getParentId()).equals(deptId)) {
                temp = 1;
            }
        }
        return temp == 1;
    }

    @Override
    public List<SysUserRbac> findAll() {
        return this.baseMapper.selectList(new QueryWrapper<>());
    }

    @Override
    public CyPersistModel updatePwd(String oldPassword, String newPassword) {
        // The plain old password is matched against the encoded password held by the current
        // authentication. On a mismatch nothing is written and UPDATE_PASSWORD_ERROR is thrown.
        if (passwordEncoder.matches(oldPassword, CyUserUtil.getAuthenPassword())) {
            int line = this.baseMapper.changePassword(CyUserUtil.getAuthenBusinessId(), passwordEncoder.encode(newPassword));
            log.info(CyUserUtil.getAuthenUsername() + "修改了密码");
            return new CyPersistModel(line);
        }
        throw new CyServiceException(CyResultServiceExceptionEnums.UPDATE_PASSWORD_ERROR);

    }

    @Override
    public CyPersistModel resetPassword(SysUserRbacDTO sysUser) {
        // The target user's password goes back to the configured initial one.
        int line = this.baseMapper.changePassword(sysUser.getBusinessId(), passwordEncoder.encode(password));
        log.info(CyUserUtil.getAuthenUsername() + "为" + sysUser.getBusinessId() + "重置了密码");
        return new CyPersistModel(line);
    }

    @Override
    public void checkUserAllowed(SysUserRbac sysUser) {
        // The user with id 1 is protected, and a null id passes. The Integer id is unboxed and
        // widened to long for the comparison.
        if (sysUser.getBusinessId() != null && 1L == (sysUser.getBusinessId())) {
            throw new CyServiceException(CyResultAuthExceptionEnums.OPERATION_NOT_ALLOWED_USER);
        }
    }

    @Override
    public CyPersistModel updateUserStatus(SysUserRbac user) {
        int line = this.baseMapper.updateById(user);
        return new CyPersistModel(line);
    }

    @Override
    public boolean saveBatch(List<SysUserRbac> sysUsers) {
        // Calls the mapper's own saveBatch and returns its boolean unchanged.
        return this.baseMapper.saveBatch(sysUsers);
    }

    @Override
    public RbacUserInfoDTO getInfo() {

        SysUserRbac user = new SysUserRbac();
        RbacUserInfoDTO userInfo = new RbacUserInfoDTO();
        // The probe entity carries the authenticated id and username. It is used for the profile
        // lookup and again for the role and permission queries.
        user.setBusinessId(Integer.valueOf(CyUserUtil.getAuthenBusinessId()));
        user.setUsername(CyUserUtil.getAuthenUsername());
        SysUserRbacDTO sysUser = this.baseMapper.getInfo(user.getBusinessId());
        /**
         * 查询改用户得角色和权限
         */
        sysUser.setPassword("");
        // The stored avatar path is prefixed with the base discovery address only when it is
        // non-empty, so an empty avatar stays empty.
        if (StringUtils.isNotEmpty(sysUser.getAvatar())) {
            sysUser.setAvatar(global.getBaseDiscovery() + sysUser.getAvatar());
        }
        List<SysRoleRbac> roles = sysRoleRbacService.queryByUserNameP(user);
        Set<String> permissions = sysMenuRbacService.queryByUsernameP(user);
        // These menu and router steps match getRouter, so the routers returned here are the same
        // ones getRouter gives.
        List<SysMenuRbac> menus = sysMenuRbacService.selectMenuTreeByUserId(Long.valueOf(CyUserUtil.getAuthenBusinessId()));
        List<RouterVo> menuRouters = sysMenuRbacService.buildMenus(menus);
        userInfo.setUser(sysUser);
        userInfo.setRoles(roles);
        userInfo.setPermissions(permissions);
        userInfo.setMenus(menuRouters);
        return userInfo;
    }

    @Override
    public List<RouterVo> getRouter() {
        List<SysMenuRbac> menus = sysMenuRbacService.selectMenuTreeByUserId(Long.valueOf(CyUserUtil.getAuthenBusinessId()));
        return sysMenuRbacService.buildMenus(menus);
    }

    @Override
    public int exportUserInformation(HttpServletResponse response) {

        SysUserRbacDTO sysUserDTO = new SysUserRbacDTO();
        sysUserDTO.setDeleted();
        List<SysUserRbac> userList = this.baseMapper.querySysUsers(sysUserDTO);

        // All users matched by the query are written as an .xls sheet using SysUserRbac's column
        // mapping.
        CyEpExcelUtil.exportExcel(userList, "用户信息", "用户信息", SysUserRbac.class, "用户信息.xls", response);
        return 1;
    }

    @Override
    public int exportEmptyTemplate(HttpServletResponse response) {
        List<ExportUserRbacDTO> imOutSysUsers = new ArrayList<>();
        // An empty list yields a .xlsx file with only the header row defined by ExportUserRbacDTO,
        // for use as an import template.
        CyEpExcelUtil.exportExcel(imOutSysUsers, "用户信息", "用户", ExportUserRbacDTO.class, "模板.xlsx", response);
        return 1;
    }

    @Override
    public ImportUserDTO importUserExcel(MultipartFile file) {
        // Rows are copied into users by matching property names. A null or empty result saves
        // nothing. As in persist, a row whose values are taken rejects the whole import, and each
        // user gets the configured password and user type.
        List<ExportUserRbacDTO> sysUserList = CyEpExcelUtil.importExcel(file, 1, 1, ExportUserRbacDTO.class);
        List<SysUserRbac> sysUserInsert = new ArrayList<>();

        if (!CollectionUtils.isEmpty(sysUserList)) {
            for (ExportUserRbacDTO userRbac : sysUserList) {
                SysUserRbac userInsert = new SysUserRbac();
                BeanUtil.copyProperties(userRbac, userInsert);
                if (null != this.baseMapper.checkAddRepeat(userInsert)) {
                    // The error is always built from the row's username, even when the clash is on
                    // another field.
                    throw new CyServiceException(CyExcelUtil.checkRepeat(Collections.singletonList(userInsert.getUsername())));
                }
                // Unlike persist, flag, delete flag and roles are not set for imported users.
                userInsert.setPassword(this.passwordEncoder.encode(password));
                userInsert.setUserType("1");
                sysUserInsert.add(userInsert);
            }
            // Rows are saved only after every row has passed the duplicate check, so a clash stops
            // the import before anything is written. The returned ImportUserDTO is always a new
            // empty instance.
            this.saveBatch(sysUserInsert);
        }
        return new ImportUserDTO();
    }

    @Override
    public CyPersistModel updateInformation(SysUserRbac sysUser) {
        // The id is overwritten with the signed-in user's first, so the duplicate check leaves out
        // that user's own record and the update always targets it. Roles are not touched here.
        sysUser.setBusinessId(Integer.valueOf(CyUserUtil.getAuthenBusinessId()));
        SysUserRbacDTO sysUserRbacDTO = this.baseMapper.checkInfoRepeat(sysUser);
        if (null != sysUserRbacDTO) {
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getPhone())) {
                throw new CyServiceException(UserInfoExceptionEnums.PHONE_EXISTS);
            }
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getEmail())) {
                throw new CyServiceException(UserInfoExceptionEnums.EMAIL_EXISTS);
            }
            if (StringUtils.isNotEmpty(sysUserRbacDTO.getIdNumber())) {
                throw new CyServiceException(UserInfoExceptionEnums.ID_NUMBER_EXISTS);
            }
        }

        // The prefixed path goes into avatarUrl, while avatar keeps the raw value.
        if (StringUtils.isNotEmpty(sysUser.getAvatar())) {
            sysUser.setAvatarUrl(global.getBaseDiscovery() + sysUser.getAvatar());
        }

        // Updates are stamped with the signed-in user's id and the current time.
        sysUser.setUpdateBy(CyUserUtil.getAuthenBusinessId());
        sysUser.setUpdateDate(new Date());
        int line = this.baseMapper.updateUser(sysUser);
        return new CyPersistModel(line);
    }

}
