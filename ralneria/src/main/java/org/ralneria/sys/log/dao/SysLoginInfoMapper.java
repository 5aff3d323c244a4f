/*
 * Statements for access records split into one table per month, named sys_login_info_yyyyMM.
 * SysLoginInfoServiceImpl calls checkTable before every write, delete or clean, and calls
 * createNewTable when the month's table is absent.
 */
package org.ralneria.sys.log.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.sys.log.dto.SysLoginInfoReqDTO;
import org.ralneria.sys.log.entity.SysLoginInfo;

/**
 * 访问记录按月分表的语句，与 SysOperLogMapper 同形
 */
public interface SysLoginInfoMapper {
    void insertLoginInfo(SysLoginInfo loginInfo);

    IPage<SysLoginInfo> selectLoginInfoListPaged(CyPageInfo pageInfo, @Param("dto") SysLoginInfoReqDTO dto);

    /**
     * The service reads a null result as "the DTO's month has no table" and then skips the paged
     * query or the export.
     */
    String queryCurrentTable(@Param("dto") SysLoginInfoReqDTO dto);

    int createNewTable(@Param("tableName") String tableName);

    List<SysLoginInfo> queryLoginInfo(@Param("dto") SysLoginInfoReqDTO dto,
                                      @Param("tableName") String tableName);

    /**
     * The table name is passed in explicitly, and the service always uses the current month's
     * table for it.
     */
    int deleteLoginInfoByIds(@Param("infoIds") Long[] infoIds,
                             @Param("tableName") String tableName);

    SysLoginInfo selectLoginInfoById(Long infoId);

    void cleanLoginInfo(String tableName);

    /**
     * The service treats 0 as "table absent" and any positive value as "table present".
     */
    int checkTable(String tableName);
}
