/*
 * Request object bound from query parameters. Its month decides which monthly access-record table
 * is read, and the service also builds an empty instance just to get the current month's suffix.
 */
package org.ralneria.sys.log.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.ralneria.core.util.CyDateUtil;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 访问记录查询条件：筛选字段与月份（yyyyMM，缺省为当月）
 */
@Data
public class SysLoginInfoReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户账号（模糊） */
    private String userName;

    /** 查询月份 */
    @DateTimeFormat(pattern = "yyyyMM")
    private Date month;

    /**
     * 月表后缀，由程序按 yyyyMM 格式化，不取请求原文
     */
    public String getTableMonth() {
        // Example: month bound from "202403" gives "202403"; with month left null, the current
        // date is formatted, so an empty DTO always names this month.
        return CyDateUtil.getSimepleDate("yyyyMM", month == null ? new Date() : month);
    }
}
