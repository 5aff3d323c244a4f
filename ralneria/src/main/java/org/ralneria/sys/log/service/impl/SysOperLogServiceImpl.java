/*
 * Operation-log service over monthly tables. Insert picks the table from the record's own operTime
 * and creates that table on first use, while paging reads the month named in the request DTO.
 * Export, delete and clean always target the current month's table, found through an empty
 * SysOperLogReqDTO. Table existence is checked through the mapper first, so a month with no table
 * yields the caller's page unchanged, a count of 0, or an exception on export.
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
import org.ralneria.sys.log.dao.SysOperLogMapper;
import org.ralneria.sys.log.dto.ExportOperLogDTO;
import org.ralneria.sys.log.dto.SysOperLogReqDTO;
import org.ralneria.sys.log.entity.SysOperLog;
import org.ralneria.sys.log.service.ISysOperLogService;
import org.ralneria.sys.rbac.user.enums.UserInfoExceptionEnums;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 操作日志服务：按月分表 sys_oper_log_yyyyMM
 */
@Service
public class SysOperLogServiceImpl implements ISysOperLogService {

    /**
     * Joined with a yyyyMM suffix; for example, March 2024 gives sys_oper_log_202403.
     */
    private static final String TABLE_PREFIX = "sys_oper_log_";

    @Autowired
    private SysOperLogMapper operLogMapper;

    @Override
    public void insertOperLog(SysOperLog operLog) {
        // The time is filled in before the table name is built, so the table is chosen from the
        // same time the record carries.
        if (operLog.getOperTime() == null) {
            operLog.setOperTime(new Date());
        }
        // 当月表不存在时先按基表建表
        String tableName = TABLE_PREFIX + CyDateUtil.getSimepleDate("yyyyMM", operLog.getOperTime());
        // A count of 0 means the month's table is missing; it must be created before the insert,
        // or the insert has no table to land in.
        if (operLogMapper.checkTable(tableName) == 0) {
            operLogMapper.createNewTable(tableName);
        }
        operLogMapper.insertOperLog(operLog);
    }

    @Override
    public IPage<SysOperLog> selectOperLogListByPagination(CyPageInfo<SysOperLog> pageInfo, SysOperLogReqDTO operLog) {
        // 所查月份无表时返回空页
        if (operLogMapper.queryCurrentTable(operLog) == null) {
            // The caller's page object is returned as is, with no records loaded from the
            // database.
            return pageInfo;
        }
        // Reached only after a table was reported for the DTO's month.
        return operLogMapper.selectOperLogListPaged(pageInfo, operLog);
    }

    @Override
    public void exportOperInformation(HttpServletResponse response) {
        // A blank DTO has a null month, so the export always covers only the current month.
        SysOperLogReqDTO operLog = new SysOperLogReqDTO();
        String tableName = operLogMapper.queryCurrentTable(operLog);
        if (tableName == null) {
            // With no table for this month, the export throws OPER_LOG_NOT_EXISTS instead of
            // producing a file.
            throw new CyServiceException(UserInfoExceptionEnums.OPER_LOG_NOT_EXISTS);
        }
        // The columns come from ExportOperLogDTO's @Excel annotations, because SysOperLog carries
        // none of its own.
        CyEpExcelUtil.exportExcel(operLogMapper.queryOperLog(operLog, tableName), "操作日志", "操作日志", ExportOperLogDTO.class, "操作日志.xls", response);
    }

    @Override
    public CyPersistModel deleteOperLogByIds(Long[] operIds) {
        String tableName = currentTable();
        // If the month's table is missing, the method returns a count of 0 without running the
        // delete.
        if (operLogMapper.checkTable(tableName) == 0) {
            return new CyPersistModel(0);
        }
        // Ids that belong to earlier months are not in this table, so they are not removed; the
        // count reflects only this month.
        return new CyPersistModel(operLogMapper.deleteOperLogByIds(operIds, tableName));
    }

    @Override
    public CyPersistModel cleanOperLog() {
        String tableName = currentTable();
        // Cleaning a month that has no table does nothing, yet the method still returns 1 below,
        // so callers see the same result either way.
        if (operLogMapper.checkTable(tableName) > 0) {
            operLogMapper.cleanOperLog(tableName);
        }
        return new CyPersistModel(1);
    }

    private String currentTable() {
        // The suffix is the month at call time, so two calls on either side of midnight at a
        // month's end name different tables.
        return TABLE_PREFIX + new SysOperLogReqDTO().getTableMonth();
    }
}
