/*
 * One operation-log record, stored in the monthly tables. It has no Excel annotations, so export
 * uses ExportOperLogDTO as the row class. operTime decides the target table on insert, and the
 * service defaults it to now when it is null.
 */
package org.ralneria.sys.log.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 操作日志记录（按月分表 sys_oper_log_yyyyMM）
 */
@Data
public class SysOperLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 日志主键 */
    private Long operId;

    /** 操作模块 */
    private String title;

    /** 业务类型（CyLogBusType 序号） */
    private Integer businessType;

    /** 请求方法 */
    private String method;

    /** 请求方式 */
    private String requestMethod;

    /** 请求url */
    private String operUrl;

    /** 操作地址 */
    private String operIp;

    /** 操作地点 */
    private String operLocation;

    /** 请求参数 */
    private String operParam;

    /** 返回参数 */
    private String jsonResult;

    /** 操作时间 */
    private Date operTime;
}
