/*
 * Sets a servlet response's character encoding to UTF-8; CyErrorController calls it before
 * returning its result.
 */
package org.ralneria.core.util;

import javax.servlet.http.HttpServletResponse;

/**
 * Http 工具类
 */
public class CyHttpUtil {

    /**
     * 响应使用UTF-8编码
     */
    public static void responseUTF8(HttpServletResponse response) {
        response.setCharacterEncoding("UTF-8");
    }
}
