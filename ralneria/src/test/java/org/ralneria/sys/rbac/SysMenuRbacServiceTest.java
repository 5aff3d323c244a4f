/*
 * Checks getInfo and getRouter for a signed-in user whose only role grants menus 1 to 3. The test
 * relies on those seeded menus being the 系统管理 directory with its user and role pages, whose perms
 * are system:user:list and system:role:list.
 */
package org.ralneria.sys.rbac;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.ralneria.common.component.CyGlobal;
import org.ralneria.sys.rbac.role.entity.SysRoleRbac;
import org.ralneria.sys.rbac.user.dto.RbacUserInfoDTO;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.wbac.menu.vo.RouterVo;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 当前用户的权限与菜单路由（rbac）
 */
class SysMenuRbacServiceTest extends RbacTestSupport {

    @Autowired
    CyGlobal global;

    @Test
    void getInfoGivesUserRolesPermissionsAndNestedRouters() {
        SysRoleRbac role = newRole(1, 2, 3);
        SysUserRbac user = newUser(String.valueOf(role.getBusinessId()));
        signIn(user.getUsername());
        // updateInformation changes the signed-in user, so it must come after signIn; only the
        // avatar is set.
        SysUserRbac avatar = new SysUserRbac();
        avatar.setAvatar("a/" + user.getUsername() + ".png");
        userService.updateInformation(avatar);

        RbacUserInfoDTO info = userService.getInfo();
        assertThat(info.getUser().getUsername()).isEqualTo(user.getUsername());
        // getInfo blanks the password instead of returning the stored hash.
        assertThat(info.getUser().getPassword()).isEmpty();
        // The avatar is stored as a relative path and returned with the CyGlobal base discovery
        // address in front.
        assertThat(info.getUser().getAvatar()).isEqualTo(global.getBaseDiscovery() + avatar.getAvatar());
        assertThat(info.getRoles()).extracting(SysRoleRbac::getRoleName).containsExactly(role.getRoleName());
        assertThat(info.getPermissions()).containsExactlyInAnyOrder("system:user:list", "system:role:list");

        List<RouterVo> routers = userService.getRouter();
        assertThat(routers).hasSize(1);
        assertThat(routers.get(0).getPath()).isEqualTo("/system");
        assertThat(routers.get(0).getMeta().getTitle()).isEqualTo("系统管理");
        assertThat(routers.get(0).getChildren()).extracting(RouterVo::getPath, RouterVo::getComponent)
                .containsExactly(org.assertj.core.groups.Tuple.tuple("user", "system/user/index"),
                        org.assertj.core.groups.Tuple.tuple("role", "system/role/index"));
        // The menus in getInfo must equal the getRouter result field by field, element by element.
        assertThat(info.getMenus()).usingRecursiveFieldByFieldElementComparator().isEqualTo(routers);
    }
}
