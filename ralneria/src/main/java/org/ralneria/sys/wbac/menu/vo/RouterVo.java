/*
 * Describes one front-end route built from a menu by buildMenus. children stays null for a leaf,
 * and hidden comes from the menu's visible flag.
 */
package org.ralneria.sys.wbac.menu.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 前端路由
 */
@Data
public class RouterVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 路由名称 */
    private String name;

    /** 路由地址 */
    private String path;

    /** 是否隐藏 */
    private boolean hidden;

    /** 组件地址 */
    private String component;

    /** 标题与图标 */
    private MetaVo meta;

    /** 子路由 */
    private List<RouterVo> children;
}
