/*
 * Tests the user service end to end against the database. It covers persist with the configured
 * initial password and role ids, and the uniqueness checks on username, phone, email and id
 * number. It also covers logical removal that refuses user 1, merge that replaces roles,
 * dept-subtree queries, password and status changes, updateInformation bound to the signed-in
 * user, and the Excel export, template and import. Raw stored values such as the password hash are
 * read through userRepository; service views are read through findById.
 */
package org.ralneria.sys.rbac;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.ralneria.common.component.CyGlobal;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.result.CyResultAuthExceptionEnums;
import org.ralneria.core.result.CyResultServiceExceptionEnums;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.ralneria.core.util.CyEpExcelUtil;
import org.ralneria.sys.rbac.dept.dao.SysDeptRbacRepository;
import org.ralneria.sys.rbac.dept.entity.SysDeptRbac;
import org.ralneria.sys.rbac.user.dto.ExportUserRbacDTO;
import org.ralneria.sys.rbac.user.dto.SysUserRbacDTO;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.rbac.user.enums.UserInfoExceptionEnums;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 用户服务（rbac）
 */
class SysUserRbacServiceTest extends RbacTestSupport {

    /**
     * Stored passwords are hashes, so the checks go through matches rather than equality.
     */
    @Autowired
    PasswordEncoder passwordEncoder;
    @Autowired
    SysDeptRbacRepository deptRepository;
    @Autowired
    CyGlobal global;
    /**
     * The password that new, reset and imported users receive.
     */
    @Value("${cy.init.password}")
    String initPassword;

    /**
     * Reads the stored row by username, including its password hash.
     */
    private SysUserRbac stored(SysUserRbac user) {
        return userRepository.queryUserByUserName(user.getUsername()).get(0);
    }

    /**
     * Carries over phone, email and id number, so only the username can differ from the source
     * user.
     */
    private static SysUserRbac copy(SysUserRbac from, String username) {
        SysUserRbac user = new SysUserRbac();
        user.setUsername(username);
        user.setPhone(from.getPhone());
        user.setEmail(from.getEmail());
        user.setIdNumber(from.getIdNumber());
        return user;
    }

    @Test
    void persistStoresUserWithRolesAndRefusesTakenValues() {
        SysUserRbac user = newUser("1");
        SysUserRbac db = stored(user);
        assertTrue(passwordEncoder.matches(initPassword, db.getPassword()));
        assertThat(db.getFlag()).isEqualTo("0");
        assertThat(db.getDelFlag()).isEqualTo("0");
        assertThat(db.getRoleIds()).isEqualTo("1");

        // Each step changes only the field just refused, so the next refusal proves the next
        // check; this fixes the order username, phone, email, id number.
        SysUserRbac clash = copy(user, user.getUsername());
        assertRefused(UserInfoExceptionEnums.USERNAME_EXISTS, () -> userService.persist(clash));
        clash.setUsername("u" + uid());
        assertRefused(UserInfoExceptionEnums.PHONE_EXISTS, () -> userService.persist(clash));
        clash.setPhone("1" + uid());
        assertRefused(UserInfoExceptionEnums.EMAIL_EXISTS, () -> userService.persist(clash));
        clash.setEmail(uid() + "@test.example");
        assertRefused(UserInfoExceptionEnums.ID_NUMBER_EXISTS, () -> userService.persist(clash));
    }

    @Test
    void removeLogicalDeletesUsersButNotUserOne() {
        SysUserRbac a = newUser(), b = newUser();
        // A list containing user 1 is refused as a whole, and user a is still found afterwards.
        assertRefused(CyResultAuthExceptionEnums.OPERATION_NOT_ALLOWED_USER,
                () -> userService.removeLogical(new int[]{a.getBusinessId(), 1}));
        assertThat(userService.findById(a.getBusinessId())).isNotNull();
        assertThat(userService.removeLogical(new int[]{a.getBusinessId(), b.getBusinessId()}).getLine()).isEqualTo(2);
        // After a logical delete, findById returns null.
        assertNull(userService.findById(a.getBusinessId()));
        assertNull(userService.findById(b.getBusinessId()));
    }

    @Test
    void mergeReplacesRolesAndRefusesProtectedUser() {
        Integer roleId = newRole().getBusinessId();
        SysUserRbac user = newUser("1");
        // The new role list replaces role 1 entirely; the phone is set to a fresh value, which
        // merge also stores.
        user.setRoleList(List.of(String.valueOf(roleId)));
        user.setPhone("1" + uid());
        assertThat(userService.merge(user).getLine()).isEqualTo(1);
        SysUserRbacDTO db = userService.findById(user.getBusinessId());
        assertThat(db.getRoleIds()).isEqualTo(String.valueOf(roleId));
        assertThat(db.getPhone()).isEqualTo(user.getPhone());

        // User 1 is refused even with an empty role list.
        SysUserRbac admin = new SysUserRbac(1);
        admin.setRoleList(List.of());
        assertRefused(CyResultSystemExceptionEnums.ILLEGAL_OPERATION, () -> userService.merge(admin));
    }

    @Test
    void findAllAndPaginationCoverDeptSubtree() {
        // A three-level chain under parent 0 (top, child, grandchild), with users only in the
        // lower two.
        SysDeptRbac top = dept(0), child = dept(top.getBusinessId()), grandchild = dept(child.getBusinessId());
        SysUserRbac inChild = userInDept(child), inGrandchild = userInDept(grandchild);

        SysUserRbacDTO byDept = new SysUserRbacDTO();
        byDept.setDeptId(String.valueOf(top.getBusinessId()));
        CyPageInfo<SysUserRbac> page = new CyPageInfo<>(1, 10);
        // Filtering by top finds both users, so the dept filter covers the whole subtree, not only
        // users placed directly in top; they come back in creation order.
        userService.findAllByPagination(page, byDept);
        assertThat(page.getTotal()).isEqualTo(2);
        assertThat(page.getRecords()).extracting(SysUserRbac::getUsername)
                .containsExactly(inChild.getUsername(), inGrandchild.getUsername());

        SysUserRbacDTO byName = new SysUserRbacDTO();
        byName.setUsername(inGrandchild.getUsername());
        page = new CyPageInfo<>(1, 10);
        userService.findAllByPagination(page, byName);
        assertThat(page.getRecords()).extracting(SysUserRbac::getBusinessId).containsExactly(inGrandchild.getBusinessId());
        // findAll takes no filter and still contains the child's user.
        assertThat(userService.findAll()).extracting(SysUserRbac::getUsername).contains(inChild.getUsername());
    }

    private SysDeptRbac dept(int parentId) {
        SysDeptRbac dept = new SysDeptRbac();
        dept.setParentId(parentId);
        dept.setDeptName("d" + uid());
        deptRepository.insert(dept);
        return dept;
    }

    /**
     * No phone, email or id number is set, so persist accepts those as missing; the empty role
     * list gives the user no roles.
     */
    private SysUserRbac userInDept(SysDeptRbac dept) {
        SysUserRbac user = new SysUserRbac();
        user.setUsername("u" + uid());
        user.setDeptId(String.valueOf(dept.getBusinessId()));
        user.setRoleList(List.of());
        userService.persist(user);
        return user;
    }

    @Test
    void passwordsAndStatus() {
        SysUserRbac user = newUser();
        signIn(user.getUsername());
        // A wrong old password is refused and leaves the stored hash untouched; updatePwd acts on
        // the signed-in user.
        assertRefused(CyResultServiceExceptionEnums.UPDATE_PASSWORD_ERROR, () -> userService.updatePwd("wrong", "n1"));
        assertTrue(passwordEncoder.matches(initPassword, stored(user).getPassword()));
        userService.updatePwd(initPassword, "n1");
        assertTrue(passwordEncoder.matches("n1", stored(user).getPassword()));

        SysUserRbacDTO reset = new SysUserRbacDTO();
        reset.setBusinessId(String.valueOf(user.getBusinessId()));
        // resetPassword takes the id as a string and sets the password back to the initial one.
        userService.resetPassword(reset);
        assertTrue(passwordEncoder.matches(initPassword, stored(user).getPassword()));

        SysUserRbac status = new SysUserRbac(user.getBusinessId());
        status.setFlag("1");
        userService.updateUserStatus(status);
        assertThat(stored(user).getFlag()).isEqualTo("1");
    }

    @Test
    void updateInformationChangesOnlySignedInUser() {
        SysUserRbac me = newUser(), other = newUser();
        signIn(me.getUsername());
        SysUserRbac change = new SysUserRbac(other.getBusinessId());
        change.setEmail(uid() + "@new.example");
        change.setAvatar("a/me.png");
        // change carries the other user's id, yet the signed-in user's row is the one updated, and
        // the other user's email stays as it was.
        userService.updateInformation(change);
        SysUserRbac db = stored(me);
        assertThat(db.getEmail()).isEqualTo(change.getEmail());
        // The avatar is stored as a path and read back with the base discovery address in front.
        assertThat(db.getAvatarUrl()).isEqualTo(global.getBaseDiscovery() + "a/me.png");
        assertThat(stored(other).getEmail()).isEqualTo(other.getEmail());

        SysUserRbac clash = new SysUserRbac(other.getBusinessId());
        clash.setEmail(other.getEmail());
        // Asking for the other user's own email is refused even though the request carries that
        // user's id, because the check is made for the signed-in user.
        assertRefused(UserInfoExceptionEnums.EMAIL_EXISTS, () -> userService.updateInformation(clash));
    }

    @Test
    void exportTemplateAndImportSheets() throws Exception {
        SysUserRbac user = newUser();
        MockHttpServletResponse response = new MockHttpServletResponse();
        userService.exportUserInformation(response);
        // Rows from index 1 on are joined, so the new username must appear in one of them.
        assertThat(cells(response, 1)).contains(user.getUsername());

        response = new MockHttpServletResponse();
        userService.exportEmptyTemplate(response);
        // The template holds only the title row, with the five columns an import sheet needs.
        assertThat(cells(response, 1)).isEqualTo("登录名,部门ID,手机号,邮箱,身份证号");

        ExportUserRbacDTO row = new ExportUserRbacDTO();
        row.setUsername("u" + uid());
        row.setPhone("1" + uid());
        response = new MockHttpServletResponse();
        // A one-row sheet is written with the same DTO the import reads, so the column layout
        // matches; its bytes are then uploaded as a multipart file.
        CyEpExcelUtil.exportExcel(new ArrayList<>(List.of(row)), "用户信息", "用户", ExportUserRbacDTO.class, "模板.xlsx", response);
        MockMultipartFile sheet = new MockMultipartFile("file", "模板.xlsx", null, response.getContentAsByteArray());
        userService.importUserExcel(sheet);
        assertThat(userRepository.queryUserByUserName(row.getUsername()))
                .extracting(SysUserRbac::getPhone).containsExactly(row.getPhone());
        SysUserRbac imported = userRepository.queryUserByUserName(row.getUsername()).get(0);
        assertTrue(passwordEncoder.matches(initPassword, imported.getPassword()));
        // Imported users get the initial password and user type "1".
        assertThat(imported.getUserType()).isEqualTo("1");
        // Importing the same sheet again fails with a message naming the username that already
        // exists.
        assertThat(assertThrows(CyServiceException.class, () -> userService.importUserExcel(sheet)).getMessage())
                .contains(row.getUsername());
    }

    /** 第 rowIndex 行起各行单元格，逗号相连 */
    private static String cells(MockHttpServletResponse response, int rowIndex) throws Exception {
        // Every cell from rowIndex on is read with getStringCellValue, so a numeric cell throws.
        // Cells are joined with commas across rows, with no row separator.
        Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        StringBuilder text = new StringBuilder();
        for (int r = rowIndex; r <= sheet.getLastRowNum(); r++) {
            sheet.getRow(r).forEach(cell -> text.append(text.length() > 0 ? "," : "").append(cell.getStringCellValue()));
        }
        return text.toString();
    }
}
