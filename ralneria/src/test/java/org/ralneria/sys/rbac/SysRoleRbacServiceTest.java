/*
 * Tests the role service against the database. persist and merge keep the role-menu link rows in
 * step with menuIds, and authDataScope stores a data scope per role-menu link together with its
 * dept rows. removeLogical drops roles along with their links, and role 1 is protected from
 * change. The helpers read the link tables straight through the repositories to see what the
 * service wrote. scope always targets menu 2, so any role passed to it needs a link to menu 2.
 */
package org.ralneria.sys.rbac;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.result.CyResultAuthExceptionEnums;
import org.ralneria.core.result.CyResultServiceExceptionEnums;
import org.ralneria.sys.rbac.role.dao.SysRoleMenuDeptRbacRepository;
import org.ralneria.sys.rbac.role.dao.SysRoleMenuRbacRepository;
import org.ralneria.sys.rbac.role.dto.SysRoleMenuRbacDTO;
import org.ralneria.sys.rbac.role.dto.SysRoleRbacDTO;
import org.ralneria.sys.rbac.role.entity.SysRoleMenuDeptRbac;
import org.ralneria.sys.rbac.role.entity.SysRoleMenuRbac;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 角色服务（rbac）
 */
class SysRoleRbacServiceTest extends RbacTestSupport {

    @Autowired
    SysRoleMenuRbacRepository roleMenuRepository;
    @Autowired
    SysRoleMenuDeptRbacRepository roleMenuDeptRepository;

    /**
     * The assertions rely on these link rows coming back in menu order.
     */
    private List<SysRoleMenuRbac> roleMenus(SysRoleRbac role) {
        SysRoleMenuRbacDTO dto = new SysRoleMenuRbacDTO();
        dto.setRoleId(role.getBusinessId());
        return roleMenuRepository.selectRoleMenu(dto);
    }

    /**
     * Dept rows hang on a role-menu link id, not on the role, so callers pass the link's business
     * id.
     */
    private List<SysRoleMenuDeptRbac> deptLinks(Integer roleMenuId) {
        return roleMenuDeptRepository.selectList(new QueryWrapper<SysRoleMenuDeptRbac>().eq("role_menu_id", roleMenuId));
    }

    /**
     * Returns the request object it sent; an empty deptIds leaves the link with no dept rows.
     */
    private SysRoleRbac scope(SysRoleRbac role, String dataScope, boolean strictly, Integer... deptIds) {
        SysRoleRbac change = new SysRoleRbac();
        change.setBusinessId(role.getBusinessId());
        change.setMenuId(2);
        change.setDataScope(dataScope);
        change.setDeptCheckStrictly(strictly);
        change.setDeptIds(List.of(deptIds));
        roleService.authDataScope(change);
        return change;
    }

    @Test
    void persistAndMergeKeepMenuLinks() {
        SysRoleRbac role = newRole(1, 2);
        assertThat(roleMenus(role)).extracting(SysRoleMenuRbac::getMenuId).containsExactly(1, 2);
        SysRoleRbac same = new SysRoleRbac();
        same.setRoleName(role.getRoleName());
        same.setMenuIds(new ArrayList<>());
        // The copy shares only the name and has an empty menu list, so ROLE_EXISTS can come only
        // from the name check.
        assertRefused(CyResultServiceExceptionEnums.ROLE_EXISTS, () -> roleService.persist(same));

        // Menu 2's link id is kept so the check after merge can show that a link still wanted
        // keeps its row, while menu 1's link goes and menu 3 gains one.
        Integer menu2Link = roleMenus(role).get(1).getBusinessId();
        role.setMenuIds(new ArrayList<>(List.of(2, 3)));
        role.setRoleName(role.getRoleName() + "m");
        roleService.merge(role);
        List<SysRoleMenuRbac> links = roleMenus(role);
        assertThat(links).extracting(SysRoleMenuRbac::getMenuId).containsExactly(2, 3);
        assertThat(links.get(0).getBusinessId()).isEqualTo(menu2Link);
        // A null menuIds makes merge drop every link of the role, while the name from the earlier
        // merge stays.
        role.setMenuIds(null);
        roleService.merge(role);
        assertThat(roleMenus(role)).isEmpty();
        assertThat(roleService.findById(String.valueOf(role.getBusinessId())).getRoleName()).isEqualTo(role.getRoleName());
    }

    @Test
    void dataScopeAndRemoval() {
        SysRoleRbac role = newRole(2);
        Integer link = roleMenus(role).get(0).getBusinessId();
        // Two dept ids give two rows on the menu-2 link. The sel methods read by role id and menu
        // id, and menu 3, which the role has no link to, reports false.
        scope(role, "2", true, 5, 6);
        assertThat(deptLinks(link)).extracting(SysRoleMenuDeptRbac::getDeptId).containsExactlyInAnyOrder(5, 6);
        assertThat(roleService.selDataScope((long) role.getBusinessId(), 2L)).isEqualTo("2");
        assertTrue(roleService.selDeptCheckStrictly((long) role.getBusinessId(), 2L));
        assertFalse(roleService.selDeptCheckStrictly((long) role.getBusinessId(), 3L));
        // A new call replaces the dept rows instead of adding to them: 5 and 6 go, and only 7
        // stays.
        scope(role, "2", true, 7);
        assertThat(deptLinks(link)).extracting(SysRoleMenuDeptRbac::getDeptId).containsExactly(7);
        // Scope "1" with strictly false and no depts leaves the link with no dept rows and turns
        // strict off.
        scope(role, "1", false);
        assertThat(deptLinks(link)).isEmpty();
        assertFalse(roleService.selDeptCheckStrictly((long) role.getBusinessId(), 2L));

        // Dept 8 is set again so the removal below has a dept row to clean. The other role has no
        // menus, and both roles count, so getLine reports 2.
        scope(role, "2", true, 8);
        SysRoleRbac other = newRole();
        assertThat(roleService.removeLogical(new int[]{role.getBusinessId(), other.getBusinessId()}).getLine()).isEqualTo(2);
        assertThat(roleMenus(role)).isEmpty();
        assertThat(deptLinks(link)).isEmpty();
        assertThat(roleService.findAll(new SysRoleRbacDTO())).extracting(SysRoleRbac::getBusinessId)
                .doesNotContain(role.getBusinessId(), other.getBusinessId());
    }

    @Test
    void queriesStatusAndProtectedRole() {
        SysRoleRbac role = newRole();
        SysUserRbac user = newUser(String.valueOf(role.getBusinessId()), "1");
        // Both queries list the seeded role 1, given by id "1", before the newer role.
        assertThat(roleService.queryByUserNameP(user)).extracting(SysRoleRbac::getBusinessId)
                .containsExactly(1, role.getBusinessId());
        assertThat(roleService.queryByUserId(String.valueOf(user.getBusinessId())))
                .extracting(SysRoleRbac::getBusinessId).containsExactly(1, role.getBusinessId());

        SysRoleRbacDTO byName = new SysRoleRbacDTO();
        byName.setRoleName(role.getRoleName());
        CyPageInfo<SysRoleRbac> page = new CyPageInfo<>(1, 10);
        // The passed page object is filled with the records; no list is returned.
        roleService.findAllByPagination(page, byName);
        assertThat(page.getRecords()).extracting(SysRoleRbac::getBusinessId).containsExactly(role.getBusinessId());

        SysRoleRbac admin = new SysRoleRbac();
        admin.setBusinessId(1);
        // Only role 1 is refused; checkRoleAllowed returns quietly for the fresh role.
        assertRefused(CyResultAuthExceptionEnums.OPERATION_NOT_ALLOWED_ROLE, () -> roleService.checkRoleAllowed(admin));
        roleService.checkRoleAllowed(role);

        SysRoleRbac status = new SysRoleRbac();
        status.setBusinessId(role.getBusinessId());
        status.setFlag("1");
        roleService.updateRoleStatus(status);
        assertThat(roleService.findById(String.valueOf(role.getBusinessId())).getFlag()).isEqualTo("1");
    }

    @Test
    void exportRoleInformationDownloadsSheet() throws Exception {
        SysRoleRbac role = newRole();
        MockHttpServletResponse response = new MockHttpServletResponse();
        roleService.exportRoleInformation(response);
        // Row 1 holds the column titles. Every row's first cell is read as a string below, so each
        // row needs a text first cell.
        Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        assertThat(sheet.getRow(1).getCell(0).getStringCellValue()).isEqualTo("角色名称");
        List<String> names = new ArrayList<>();
        sheet.forEach(row -> names.add(row.getCell(0).getStringCellValue()));
        assertThat(names).contains(role.getRoleName());
    }
}
