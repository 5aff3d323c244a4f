/*
 * Base for the rbac service tests. It boots the Spring context without a web server, hands out
 * run-unique ids through uid(), and creates users and roles through the real services. It signs a
 * stored user in by placing a JWT user into the SecurityContext. signOut clears that context after
 * every test, so a user signed in by one test never carries over into the next.
 */
package org.ralneria.sys.rbac;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.function.Executable;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultExceptionEnum;
import org.ralneria.core.util.CyJwtUtil;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.rbac.role.service.SysRoleRbacService;
import org.ralneria.sys.rbac.user.dao.SysUserRbacRepository;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.rbac.user.service.SysUserRbacService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * rbac 测试的公共部分：每次运行唯一的名称、新用户与新角色、登录
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
abstract class RbacTestSupport {

    /**
     * Shared by every subclass in the JVM; it varies only the last two digits of uid().
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Autowired
    SysUserRbacService userService;
    @Autowired
    SysRoleRbacService roleService;
    @Autowired
    SysUserRbacRepository userRepository;

    @AfterEach
    void signOut() {
        SecurityContextHolder.clearContext();
    }

    /** 本次运行内唯一的 10 位数字 */
    static String uid() {
        // Milliseconds modulo 100000000, times 100, plus the counter modulo 100: with a clock
        // ending in 12345678 and counter 7, the result is 1234567807.
        return String.valueOf(System.currentTimeMillis() % 100000000L * 100 + SEQ.incrementAndGet() % 100);
    }

    /**
     * Callers read the business id from the returned object afterwards, so persist fills it into
     * the given user.
     */
    SysUserRbac newUser(String... roleIds) {
        String id = uid();
        SysUserRbac user = new SysUserRbac();
        user.setUsername("u" + id);
        user.setPhone("1" + id);
        user.setEmail(id + "@test.example");
        user.setIdNumber("ID" + id);
        user.setRoleList(List.of(roleIds));
        userService.persist(user);
        return user;
    }

    SysRoleRbac newRole(Integer... menuIds) {
        SysRoleRbac role = new SysRoleRbac();
        role.setRoleName("r" + uid());
        role.setMenuIds(new java.util.ArrayList<>(List.of(menuIds)));
        roleService.persist(role);
        return role;
    }

    /** 以数据库中的用户登录，如调用方那样放入安全上下文 */
    void signIn(String username) {
        // The user must already be stored; the first row with that name is used.
        SysUserRbac user = userRepository.queryUserByUserName(username).get(0);
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(CyJwtUtil.createRbacJwtUser(user, true), null, List.of()));
    }

    /**
     * Only the message is compared, so two enum values that share a message pass for each other.
     */
    static void assertRefused(CyResultExceptionEnum expected, Executable call) {
        assertThat(assertThrows(CyServiceException.class, call).getMessage()).isEqualTo(expected.getMessage());
    }
}
