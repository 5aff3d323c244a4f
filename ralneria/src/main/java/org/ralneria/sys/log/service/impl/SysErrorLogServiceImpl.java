/*
 * Error-log service over monthly tables. Insert picks the table from the record's own operTime and
 * creates that table on first use, while paging reads the month named in the request DTO. Export,
 * delete and clean always target the current month's table, found through an empty
 * SysErrorLogReqDTO. Table existence is checked through the mapper first, so a month with no table
 * yields the caller's page unchanged, a count of 0, or an exception on export, rather than a query
 * on a missing table.
 */
package org.ralneria.sys.log.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.core.util.CyEpExcelUtil;
import org.ralneria.core.util.CyDateUtil;
import org.ralneria.sys.log.dao.SysErrorLogMapper;
import org.ralneria.sys.log.dto.SysErrorLogReqDTO;
import org.ralneria.sys.log.entity.SysErrorLog;
import org.ralneria.sys.log.service.ISysErrorLogService;
import org.ralneria.sys.rbac.user.enums.UserInfoExceptionEnums;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 异常日志服务：按月分表 sys_error_log_yyyyMM
 */
@Service
public class SysErrorLogServiceImpl implements ISysErrorLogService {

    /**
     * Joined with a yyyyMM suffix; for example, March 2024 gives sys_error_log_202403.
     */
    private static final String TABLE_PREFIX = "sys_error_log_";

    @Autowired
    private SysErrorLogMapper errorLogMapper;

    @Override
    public void insertErrorLog(SysErrorLog errorLog) {
        // The time is filled in before the table name is built, so the table is chosen from the
        // same time the record carries.
        if (errorLog.getOperTime() == null) {
            errorLog.setOperTime(new Date());
        }
        // 当月表不存在时先按基表建表
        String tableName = TABLE_PREFIX + CyDateUtil.getSimepleDate("yyyyMM", errorLog.getOperTime());
        // A count of 0 means the month's table is missing; it must be created before the insert,
        // or the insert has no table to land in.
        if (errorLogMapper.checkTable(tableName) == 0) {
            errorLogMapper.createNewTable(tableName);
        }
        errorLogMapper.insertErrorLog(errorLog);
    }

    @Override
    public IPage<SysErrorLog> selectErrorLogListByPagination(CyPageInfo<SysErrorLog> pageInfo, SysErrorLogReqDTO errorLog) {
        // 所查月份无表时返回空页
        if (errorLogMapper.queryCurrentTable(errorLog) == null) {
            // The caller's page object is returned as is, with no records loaded from the
            // database.
            return pageInfo;
        }
        // Reached only after a table was reported for the DTO's month, for example month 202401
        // with sys_error_log_202401 present.
        return errorLogMapper.selectErrorLogListPaged(pageInfo, errorLog);
    }

    @Override
    public void exportErrorInformation(HttpServletResponse response) {
        // A blank DTO has a null month, so the export always covers only the current month.
        SysErrorLogReqDTO errorLog = new SysErrorLogReqDTO();
        String tableName = errorLogMapper.queryCurrentTable(errorLog);
        if (tableName == null) {
            // With no table for this month, the export throws ERROR_LOG_NOT_EXISTS instead of
            // producing a file.
            throw new CyServiceException(UserInfoExceptionEnums.ERROR_LOG_NOT_EXISTS);
        }
        // SysErrorLog itself is the row class, so its @Excel annotations define the sheet columns.
        CyEpExcelUtil.exportExcel(errorLogMapper.queryErrorLog(errorLog, tableName), "异常日志", "异常日志", SysErrorLog.class, "异常日志.xls", response);
    }

    @Override
    public CyPersistModel deleteErrorLogByIds(Long[] operIds) {
        String tableName = currentTable();
        // If the month's table is missing, the method returns a count of 0 without running the
        // delete.
        if (errorLogMapper.checkTable(tableName) == 0) {
            return new CyPersistModel(0);
        }
        // The count is what the mapper reports. Ids that belong to earlier months are not in this
        // table, so they are not removed.
        return new CyPersistModel(errorLogMapper.deleteErrorLogByIds(operIds, tableName));
    }

    @Override
    public CyPersistModel cleanErrorLog() {
        String tableName = currentTable();
        // Cleaning a month that has no table does nothing, yet the method still returns 1 below,
        // so callers see the same result either way.
        if (errorLogMapper.checkTable(tableName) > 0) {
            errorLogMapper.cleanErrorLog(tableName);
        }
        return new CyPersistModel(1);
    }

    @Override
    public String createMonthTable() {
        String tableName = currentTable();
        // Unlike the insert path, this call is not preceded by checkTable.
        errorLogMapper.createNewTable(tableName);
        return tableName;
    }

    private String currentTable() {
        // The suffix is the month at call time, so two calls on either side of midnight at a
        // month's end name different tables.
        return TABLE_PREFIX + new SysErrorLogReqDTO().getTableMonth();
    }
}
