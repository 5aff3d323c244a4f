/*
 * One error-log record. It is stored in and read from the monthly tables, and it also serves
 * directly as the Excel row class for export. Each @Excel field is therefore a sheet column titled
 * by its name, and the error message takes the place of the operation log's returned result.
 */
package org.ralneria.sys.log.entity;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 异常日志记录（按月分表 sys_error_log_yyyyMM）
 */
@Data
public class SysErrorLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @Excel(name = "日志编号")
    private Long operId;

    @Excel(name = "操作模块", width = 30)
    private String title;

    /** 业务类型（CyLogBusType 序号） */
    @Excel(name = "业务类型")
    private Integer businessType;

    @Excel(name = "请求方法", width = 40)
    private String method;

    @Excel(name = "请求方式")
    private String requestMethod;

    @Excel(name = "请求地址", width = 30)
    private String operUrl;

    @Excel(name = "操作地址", width = 20)
    private String operIp;

    @Excel(name = "操作地点", width = 20)
    private String operLocation;

    @Excel(name = "请求参数", width = 40)
    private String operParam;

    @Excel(name = "异常信息", width = 40)
    private String errorMsg;

    /**
     * Besides being exported as yyyy-MM-dd HH:mm:ss, this time picks the monthly table on insert;
     * when it is null, the service fills in the current time.
     */
    @Excel(name = "操作时间", format = "yyyy-MM-dd HH:mm:ss", width = 20)
    private Date operTime;
}
