package org.ralneria.core.sysoperlog.enums;

/**
 * 业务状态enumeration
 *
 */
public enum CyLogBusStatus {

    /** 成功 */
    SUCCESS,
    /** 失败 */
    FAIL,
}
