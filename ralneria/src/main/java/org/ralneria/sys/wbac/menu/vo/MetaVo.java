/*
 * Holds a route's title and icon, which buildMenus copies from a menu's name and icon through the
 * all-arguments constructor.
 */
package org.ralneria.sys.wbac.menu.vo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 路由显示信息
 */
@Data
@AllArgsConstructor
public class MetaVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 标题 */
    private String title;

    /** 图标 */
    private String icon;
}
