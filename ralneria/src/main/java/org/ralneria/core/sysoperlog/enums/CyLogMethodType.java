/*
 * Enumerates eight HTTP request methods, from GET to TRACE.
 */
package org.ralneria.core.sysoperlog.enums;

/** HTTP请求方式
 *
 *
 */
public enum CyLogMethodType{

    GET,
    HEAD,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS,
    TRACE
}
