/*
 * Implements the role service on MyBatis-Plus, with the role mapper as baseMapper plus
 * repositories for role–menu links and for departments attached to a link. Writes keep these three
 * tables in step: creating a role inserts its menu links, updating diffs stored and requested menu
 * ids, and removal clears department rows, then links, then roles. Data scope lives on the
 * role–menu link row and, for scope "2", is expanded into department rows keyed by that link's id.
 */
package org.ralneria.sys.rbac.role.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.core.result.CyResultAuthExceptionEnums;
import org.ralneria.core.result.CyResultServiceExceptionEnums;
import org.ralneria.core.util.CyEpExcelUtil;
import org.ralneria.core.util.CyUserUtil;
import org.ralneria.sys.rbac.role.dao.SysRoleMenuDeptRbacRepository;
import org.ralneria.sys.rbac.role.dao.SysRoleMenuRbacRepository;
import org.ralneria.sys.rbac.role.dao.SysRoleRbacRepository;
import org.ralneria.sys.rbac.role.dto.SysRoleMenuRbacDTO;
import org.ralneria.sys.rbac.role.dto.SysRoleRbacDTO;
import org.ralneria.sys.rbac.role.entity.SysRoleMenuDeptRbac;
import org.ralneria.sys.rbac.role.entity.SysRoleMenuRbac;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.rbac.role.service.SysRoleRbacService;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
@Transactional(readOnly = true, propagation = Propagation.NOT_SUPPORTED)
@ConditionalOnProperty(prefix = "cy.model", name = "permission", havingValue = "rbac")
public class SysRoleRbacServiceImpl extends ServiceImpl<SysRoleRbacRepository, SysRoleRbac> implements SysRoleRbacService {
    private static final Logger log = LoggerFactory.getLogger(SysRoleRbacServiceImpl.class);

    @Autowired
    private SysRoleMenuRbacRepository sysRoleMenuRbacRepository;

    @Autowired
    private SysRoleMenuDeptRbacRepository sysRoleMenuDeptRbacRepository;

    /**
     * Relies on the insert filling sysRole's businessId, which each link row then uses; for
     * menuIds [3, 5] it writes links (id, 3) and (id, 5), and it returns only the role insert
     * count.
     */
    @Override
    @Transactional
    public CyPersistModel persist(SysRoleRbac sysRole) {
        QueryWrapper<SysRoleRbac> sysRoleQueryWrapper = new QueryWrapper<>();
        sysRoleQueryWrapper.eq("role_name", sysRole.getRoleName());
        List<SysRoleRbac> sysRoleList = baseMapper.selectList(sysRoleQueryWrapper);
        // Any exact name match aborts before anything is written.
        if (sysRoleList.size() > 0) {
            throw new CyServiceException(CyResultServiceExceptionEnums.ROLE_EXISTS);
        }
        int line = baseMapper.insert(sysRole);
        List<Integer> menuIds = sysRole.getMenuIds();
        List<SysRoleMenuRbac> sysRoleMenus = new ArrayList<>();
        for (int menuId : menuIds) {
            SysRoleMenuRbac addRoleMenu = new SysRoleMenuRbac();
            addRoleMenu.setRoleId(sysRole.getBusinessId().intValue());
            addRoleMenu.setMenuId(menuId);
            sysRoleMenus.add(addRoleMenu);
        }
        sysRoleMenuRbacRepository.insertRoleMenu(sysRoleMenus);
        log.info(CyUserUtil.getAuthenUsername() + "新增了ID为" + sysRole.getBusinessId() + "的角色表信息");
        return new CyPersistModel(line);
    }

    /**
     * Link ids must be read before the links are deleted, because the department rows are found
     * only through them; reversing the order would leave those rows behind.
     */
    @Override
    @Transactional
    public CyPersistModel removeLogical(int[] businessId) {
        // Boxes the primitive array so the list-based repository methods can take it.
        List<Integer> roleIds = Arrays.asList(ArrayUtils.toObject(businessId));
        List<Integer> roleMenuIds = sysRoleMenuDeptRbacRepository.selectRoleMenuIds(roleIds);
        // Skips the department delete when no link of these roles has department rows.
        if (!CollectionUtils.isEmpty(roleMenuIds)) {
            sysRoleMenuDeptRbacRepository.deleteByRoleMenuIds(roleMenuIds);
        }
        sysRoleMenuRbacRepository.deleteByRoleId(roleIds);
        int line = baseMapper.deleteRoleByIds(businessId);
        log.info(CyUserUtil.getAuthenUsername() + "逻辑删除了ID为" + Arrays.toString(businessId) + "的角色表信息");
        return new CyPersistModel(line);
    }

    /**
     * Diffs stored links against requested ones so unchanged links are kept. With stored [1, 2, 3]
     * and requested [2, 3, 4], existsMenuIds becomes [2, 3], deleteMenuIds ends as [1] and
     * addMenuIds as [4].
     */
    @Override
    @Transactional
    public CyPersistModel merge(SysRoleRbac sysRole) {
        List<Integer> existsMenuIds = new ArrayList<>();
        List<Integer> addMenuIds = sysRole.getMenuIds();
        List<Integer> deleteMenuIds = new ArrayList<>();

        SysRoleMenuRbacDTO sysRoleMenuDTO = new SysRoleMenuRbacDTO();
        sysRoleMenuDTO.setRoleId(sysRole.getBusinessId());
        List<SysRoleMenuRbac> sysRoleMenuList = sysRoleMenuRbacRepository.selectRoleMenu(sysRoleMenuDTO);

        for (SysRoleMenuRbac sysRoleMenu : sysRoleMenuList) {
            deleteMenuIds.add(sysRoleMenu.getMenuId());
            if (!CollectionUtils.isEmpty(addMenuIds)) {
                for (Integer menuId : addMenuIds) {
                    if (menuId.equals(sysRoleMenu.getMenuId())) {
                        existsMenuIds.add(menuId);
                    }
                }
            }
        }
        // With a null or empty request, every stored id stays in deleteMenuIds, so all of the
        // role's links are removed. Note that removeAll changes the list getMenuIds returned.
        if (!CollectionUtils.isEmpty(addMenuIds)) {
            deleteMenuIds.removeAll(addMenuIds);
            addMenuIds.removeAll(existsMenuIds);
        }

        if (null != deleteMenuIds && deleteMenuIds.size() > 0) {
            sysRoleMenuRbacRepository.deleteByRoleAndMenuIds(deleteMenuIds, sysRole.getBusinessId());
        }
        if (null != addMenuIds && addMenuIds.size() > 0) {
            List<SysRoleMenuRbac> sysRoleMenus = new ArrayList<>();
            for (int menuId : addMenuIds) {
                SysRoleMenuRbac addRoleMenu = new SysRoleMenuRbac();
                addRoleMenu.setRoleId(sysRole.getBusinessId());
                addRoleMenu.setMenuId(menuId);
                sysRoleMenus.add(addRoleMenu);
            }
            sysRoleMenuRbacRepository.insertRoleMenu(sysRoleMenus);

        }
        // The role row is updated after its links, and the count returned is that of the role
        // update.
        int line = baseMapper.updateById(sysRole);
        log.info(CyUserUtil.getAuthenUsername() + "修改了ID为" + sysRole.getBusinessId() + "的角色表信息");
        return new CyPersistModel(line);
    }

    @Override
    public SysRoleRbac findById(String id) {
        return baseMapper.selectById(id);
    }

    @Override
    public IPage<SysRoleRbac> findAllByPagination(CyPageInfo<SysRoleRbac> paginationUtility, SysRoleRbacDTO sysRoleDTO) {
        // setDeleted is applied to the caller's DTO, so the object passed in is changed before the
        // query.
        sysRoleDTO.setDeleted();
        return baseMapper.querySysRolesPaged(paginationUtility, sysRoleDTO);
    }

    @Override
    public List<SysRoleRbac> findAll(SysRoleRbacDTO sysRoleDTO) {
        sysRoleDTO.setDeleted();
        return baseMapper.querySysRoles(sysRoleDTO);
    }

    @Override
    public List<SysRoleRbac> queryByUserId(String userId) {
        // A fresh DTO holding only the user id and the deleted setting reuses the general role
        // query.
        SysRoleRbacDTO sysRoleDTO = new SysRoleRbacDTO();
        sysRoleDTO.setDeleted();
        sysRoleDTO.setUserId(userId);
        return baseMapper.querySysRoles(sysRoleDTO);
    }

    @Override
    public List<SysRoleRbac> queryByUserNameP(SysUserRbac sysUser) {
        // Changes the caller's user object through setNormal before the lookup.
        sysUser.setNormal();
        return baseMapper.queryByUserNameP(sysUser);
    }

    @Override
    public String selDataScope(Long roleId, Long menuId) {
        return sysRoleMenuRbacRepository.selDataScope(roleId, menuId);
    }

    @Override
    public boolean selDeptCheckStrictly(Long roleId, Long menuId) {
        int line = sysRoleMenuRbacRepository.selDeptCheckStrictly(roleId, menuId);
        // Only a count of exactly 1 means true; 0 or any other count gives false.
        if (line == 1) {
            return true;
        }
        return false;
    }

    @Override
    @Transactional
    public CyPersistModel authDataScope(SysRoleRbac role) {
        // Stays 1 unless department rows are inserted, so a call with no scope or with any other
        // scope still reports 1.
        int line = 1;
        String dataScope = role.getDataScope();
        List<SysRoleMenuDeptRbac> list = null;
        SysRoleMenuRbac sysRoleMenu = null;
        // Finds the id of the role–menu link row, which keys both the department rows and the
        // scope update.
        Integer businessId = sysRoleMenuRbacRepository.selBusinessId((long) role.getBusinessId().intValue(),
                Long.valueOf(role.getMenuId()));
        // A null or empty scope writes nothing.
        if (dataScope != null && !"".equals(dataScope)) {
            // scope "2" keeps an explicit list of departments for this role/menu
            if ("2".equals(dataScope)) {
                // Clearing first makes the stored departments equal deptIds exactly instead of
                // adding to earlier ones; with deptIds [10, 11], two rows are inserted and line
                // becomes that insert count.
                sysRoleMenuDeptRbacRepository.deleteByRoleMenuId(businessId);
                list = new ArrayList<>();
                for (Integer deptId : role.getDeptIds()) {
                    SysRoleMenuDeptRbac rmd = new SysRoleMenuDeptRbac();
                    rmd.setDeptId(deptId);
                    rmd.setRoleMenuId(businessId);
                    list.add(rmd);
                }
                // An empty deptIds leaves the link with no department rows and line at 1.
                if (list.size() > 0) {
                    line = sysRoleMenuDeptRbacRepository.insertRoleMenuDept(list);
                }
            } else {
                // Any other scope drops the link's department rows, because only scope "2" uses
                // them.
                sysRoleMenuDeptRbacRepository.deleteByRoleMenuId(businessId);
            }
            sysRoleMenu = new SysRoleMenuRbac();
            sysRoleMenu.setBusinessId(businessId);
            sysRoleMenu.setDataScope(dataScope);
            // The boolean is stored as 1 or 0.
            sysRoleMenu.setDeptCheckStrictly(role.isDeptCheckStrictly() ? 1 : 0);
            sysRoleMenuRbacRepository.updateDataScope(sysRoleMenu);
            return new CyPersistModel(line);
        }
        return new CyPersistModel(line);
    }

    @Override
    public void checkRoleAllowed(SysRoleRbac role) {
        // Only business id 1 is refused; a null id, as on a role not yet saved, passes.
        if (role.getBusinessId() != null && role.getBusinessId().longValue() == 1L) {
            throw new CyServiceException(CyResultAuthExceptionEnums.OPERATION_NOT_ALLOWED_ROLE);
        }
    }

    @Override
    public CyPersistModel updateRoleStatus(SysRoleRbac role) {
        // Plain update by id with no extra checks, run outside a transaction because of the
        // class-level setting.
        int line = baseMapper.updateById(role);
        return new CyPersistModel(line);
    }

    @Override
    public int exportRoleInformation(HttpServletResponse response) {
        // Selects roles with the same deleted setting as findAll, then streams them as an .xls
        // file into the response.
        SysRoleRbacDTO sysRoleDTO = new SysRoleRbacDTO();
        sysRoleDTO.setDeleted();
        List<SysRoleRbac> sysRoleList = baseMapper.querySysRoles(sysRoleDTO);
        CyEpExcelUtil.exportExcel(sysRoleList, "角色信息", "角色信息", SysRoleRbac.class, "角色信息.xls", response);
        // Returns 1 whatever the number of rows exported.
        return 1;
    }

}
