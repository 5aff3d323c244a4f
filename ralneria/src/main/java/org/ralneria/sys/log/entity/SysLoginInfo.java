/*
 * One access record. It is stored in and read from the monthly tables, and it serves directly as
 * the Excel row class for export, so each @Excel field becomes a titled column.
 */
package org.ralneria.sys.log.entity;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 系统访问记录（按月分表 sys_login_info_yyyyMM）
 */
@Data
public class SysLoginInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Excel(name = "访问编号")
    private Long infoId;

    @Excel(name = "用户账号", width = 20)
    private String userName;

    @Excel(name = "登录地址", width = 20)
    private String ipaddr;

    @Excel(name = "登录地点", width = 20)
    private String loginLocation;

    @Excel(name = "提示消息", width = 30)
    private String msg;

    /**
     * This value picks the monthly table on insert, and the service fills in the current time when
     * it is null. It is exported as yyyy-MM-dd HH:mm:ss.
     */
    @Excel(name = "访问时间", format = "yyyy-MM-dd HH:mm:ss", width = 20)
    private Date loginTime;
}
