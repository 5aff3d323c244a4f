/*
 * Statements for error logs split into one table per month, named sys_error_log_yyyyMM.
 * SysErrorLogServiceImpl calls checkTable before every write, delete or clean, and calls
 * createNewTable when the month's table is absent.
 */
package org.ralneria.sys.log.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.sys.log.dto.SysErrorLogReqDTO;
import org.ralneria.sys.log.entity.SysErrorLog;

/**
 * 异常日志按月分表的语句，与 SysOperLogMapper 同形
 */
public interface SysErrorLogMapper {
    void insertErrorLog(SysErrorLog errorLog);

    IPage<SysErrorLog> selectErrorLogListPaged(CyPageInfo pageInfo, @Param("dto") SysErrorLogReqDTO dto);

    /**
     * The service reads a null result as "the DTO's month has no table" and then skips the paged
     * query or the export.
     */
    String queryCurrentTable(@Param("dto") SysErrorLogReqDTO dto);

    int createNewTable(@Param("tableName") String tableName);

    List<SysErrorLog> queryErrorLog(@Param("dto") SysErrorLogReqDTO dto,
                                    @Param("tableName") String tableName);

    /**
     * The table name is passed in explicitly, and the service always uses the current month's
     * table for it.
     */
    int deleteErrorLogByIds(@Param("operIds") Long[] operIds,
                            @Param("tableName") String tableName);

    SysErrorLog selectErrorLogById(Long operId);

    void cleanErrorLog(String tableName);

    /**
     * The service treats 0 as "table absent" and any positive value as "table present".
     */
    int checkTable(String tableName);
}
