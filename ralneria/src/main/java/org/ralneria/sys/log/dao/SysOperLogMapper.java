/*
 * Defines the MyBatis mapper for operation-log rows. The @Param names "dto" and "tableName" are
 * the names the mapped statements use. Most methods take a table name, so the caller chooses which
 * table each call acts on.
 */
package org.ralneria.sys.log.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.sys.log.dto.ExportOperLogDTO;
import org.ralneria.sys.log.dto.SysOperLogReqDTO;
import org.ralneria.sys.log.entity.SysOperLog;

public interface SysOperLogMapper {
    void insertOperLog(SysOperLog operLog);

    IPage<SysOperLog> selectOperLogListPaged(CyPageInfo pageInfo, @Param("dto") SysOperLogReqDTO dto);

    /**
     * Returns a table name chosen from the request filters, which the caller can pass on to the
     * methods below.
     */
    String queryCurrentTable(@Param("dto") SysOperLogReqDTO dto);

    int createNewTable(@Param("tableName") String tableName);

    List<ExportOperLogDTO> queryOperLog(@Param("dto") SysOperLogReqDTO dto,
                                        @Param("tableName") String tableName);

    int deleteOperLogByIds(@Param("operIds") Long[] operIds,
                           @Param("tableName") String tableName);

    SysOperLog selectOperLogById(Long operId);

    void cleanOperLog(String tableName);

    int checkTable(String tableName);
}
