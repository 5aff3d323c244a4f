package org.ralneria.core.sysoperlog.enums;

/**
 * 操作类型
 *
 */
public enum CyLogOperType {
    /** 其它 */
    OTHER,
    /** 后台用户 */
    MANAGE,
    /** 手机端用户 */
    MOBILE
}
