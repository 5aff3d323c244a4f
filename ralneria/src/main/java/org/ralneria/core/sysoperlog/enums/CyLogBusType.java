package org.ralneria.core.sysoperlog.enums;

/**
 * 业务操作类型
 *
 */
public enum CyLogBusType {
    /** 其它 */
    OTHER,
    /** 新增 */
    INSERT,
    /** 修改 */
    UPDATE,
    /** 删除 */
    DELETE,
    /** 授权 */
    GRANT,
    /** 导出 */
    EXPORT,
    /** 导入 */
    IMPORT,
    /** 强退 */
    FORCE,
    /** 清空数据 */
    CLEAN,
    /** 查询 */
    QUERY

}
