/*
 * Implements the menu lookups on SysMenuRbacRepository, and the bean exists only when
 * cy.model.permission is rbac. selectMenuTreeByUserId loads the user's flat menu list once and
 * nests it in memory by parentId, starting from 0. buildMenus then walks that tree to produce
 * RouterVo routes. Building the tree sets the children of the loaded entities in place.
 */
package org.ralneria.sys.rbac.menu.service.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.ralneria.sys.rbac.menu.dao.SysMenuRbacRepository;
import org.ralneria.sys.rbac.menu.entity.SysMenuRbac;
import org.ralneria.sys.rbac.menu.service.SysMenuRbacService;
import org.ralneria.sys.rbac.user.entity.SysUserRbac;
import org.ralneria.sys.wbac.menu.vo.MetaVo;
import org.ralneria.sys.wbac.menu.vo.RouterVo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(prefix = "cy.model", name = "permission", havingValue = "rbac")
public class SysMenuRbacServiceImpl implements SysMenuRbacService {

    @Autowired
    private SysMenuRbacRepository sysMenuRbacRepository;

    @Override
    public Set<String> queryByUsernameP(SysUserRbac sysUser) {
        Set<String> perms = new HashSet<>();
        for (String perm : sysMenuRbacRepository.queryPermsByUsername(sysUser)) {
            // Null or blank marks are skipped. Because values are trimmed before they are added, "
            // a:b " and "a:b" end up as one entry in the set.
            if (StringUtils.isNotBlank(perm)) {
                perms.add(perm.trim());
            }
        }
        return perms;
    }

    @Override
    public List<SysMenuRbac> selectMenuTreeByUserId(Long userId) {
        // 0 is the parent id of top-level menus. A menu whose parent is not among the user's menus
        // is dropped from the tree, along with everything below it.
        return getChildPerms(sysMenuRbacRepository.selectMenusByUserId(userId), 0);
    }

    /**
     * Menus whose parent is parentId, each with its own children filled in.
     */
    private List<SysMenuRbac> getChildPerms(List<SysMenuRbac> menus, int parentId) {
        List<SysMenuRbac> children = new ArrayList<>();
        for (SysMenuRbac menu : menus) {
            // A null parentId is skipped before unboxing, and the int comparison is by value. Each
            // call scans the whole list again. The parent links must not form a cycle, or the
            // recursion never ends. Example: A(id 1, parent 0) and B(id 2, parent 1) give [A],
            // with A.children = [B].
            if (menu.getParentId() != null && menu.getParentId() == parentId) {
                // The menu's own id becomes the parent id searched one level down. It is unboxed
                // to int, so it must not be null.
                menu.setChildren(getChildPerms(menus, menu.getBusinessId()));
                children.add(menu);
            }
        }
        return children;
    }

    @Override
    public List<RouterVo> buildMenus(List<SysMenuRbac> menus) {
        List<RouterVo> routers = new ArrayList<>();
        for (SysMenuRbac menu : menus) {
            RouterVo router = new RouterVo();
            // Only a visible value of "1" hides the route; null or any other value shows it.
            router.setHidden("1".equals(menu.getVisible()));
            // capitalize upper-cases the first letter of the path, so "system" gives "System"; a
            // null path stays null.
            router.setName(StringUtils.capitalize(menu.getPath()));
            // 顶层路由以 / 开头，子路由为相对地址
            router.setPath(Integer.valueOf(0).equals(menu.getParentId()) ? "/" + menu.getPath() : menu.getPath());
            // A null or empty component falls back to "Layout".
            router.setComponent(StringUtils.isEmpty(menu.getComponent()) ? "Layout" : menu.getComponent());
            router.setMeta(new MetaVo(menu.getMenuName(), menu.getIcon()));
            // On a leaf route children is left unset, so it stays null rather than becoming an
            // empty list.
            if (!menu.getChildren().isEmpty()) {
                router.setChildren(buildMenus(menu.getChildren()));
            }
            routers.add(router);
        }
        return routers;
    }
}
