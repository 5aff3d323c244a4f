/*
 * Access-record service over monthly tables. Insert picks the table from the record's own
 * loginTime and creates that table on first use, while paging reads the month named in the request
 * DTO. Export, delete and clean always target the current month's table, found through an empty
 * SysLoginInfoReqDTO. Table existence is checked through the mapper first, so a month with no
 * table yields the caller's page unchanged, a count of 0, or an exception on export.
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
import org.ralneria.sys.log.dao.SysLoginInfoMapper;
import org.ralneria.sys.log.dto.SysLoginInfoReqDTO;
import org.ralneria.sys.log.entity.SysLoginInfo;
import org.ralneria.sys.log.service.ISysLoginInfoService;
import org.ralneria.sys.rbac.user.enums.UserInfoExceptionEnums;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 访问记录服务：按月分表 sys_login_info_yyyyMM
 */
@Service
public class SysLoginInfoServiceImpl implements ISysLoginInfoService {

    /**
     * Joined with a yyyyMM suffix; for example, March 2024 gives sys_login_info_202403.
     */
    private static final String TABLE_PREFIX = "sys_login_info_";

    @Autowired
    private SysLoginInfoMapper loginInfoMapper;

    @Override
    public void insertLoginInfo(SysLoginInfo loginInfo) {
        // The time is filled in before the table name is built, so the table is chosen from the
        // same time the record carries.
        if (loginInfo.getLoginTime() == null) {
            loginInfo.setLoginTime(new Date());
        }
        // 当月表不存在时先按基表建表
        String tableName = TABLE_PREFIX + CyDateUtil.getSimepleDate("yyyyMM", loginInfo.getLoginTime());
        // A count of 0 means the month's table is missing; it must be created before the insert,
        // or the insert has no table to land in.
        if (loginInfoMapper.checkTable(tableName) == 0) {
            loginInfoMapper.createNewTable(tableName);
        }
        loginInfoMapper.insertLoginInfo(loginInfo);
    }

    @Override
    public IPage<SysLoginInfo> selectLoginInfoListByPagination(CyPageInfo<SysLoginInfo> pageInfo, SysLoginInfoReqDTO loginInfo) {
        // 所查月份无表时返回空页
        if (loginInfoMapper.queryCurrentTable(loginInfo) == null) {
            // The caller's page object is returned as is, with no records loaded from the
            // database.
            return pageInfo;
        }
        // Reached only after a table was reported for the DTO's month.
        return loginInfoMapper.selectLoginInfoListPaged(pageInfo, loginInfo);
    }

    @Override
    public void exportLoginInformation(HttpServletResponse response) {
        // A blank DTO has a null month, so the export always covers only the current month.
        SysLoginInfoReqDTO loginInfo = new SysLoginInfoReqDTO();
        String tableName = loginInfoMapper.queryCurrentTable(loginInfo);
        if (tableName == null) {
            // With no table for this month, the export throws LOGIN_INFO_NOT_EXISTS instead of
            // producing a file.
            throw new CyServiceException(UserInfoExceptionEnums.LOGIN_INFO_NOT_EXISTS);
        }
        // SysLoginInfo itself is the row class, so its @Excel annotations define the sheet
        // columns.
        CyEpExcelUtil.exportExcel(loginInfoMapper.queryLoginInfo(loginInfo, tableName), "访问记录", "访问记录", SysLoginInfo.class, "访问记录.xls", response);
    }

    @Override
    public CyPersistModel deleteLoginInfoByIds(Long[] infoIds) {
        String tableName = currentTable();
        // If the month's table is missing, the method returns a count of 0 without running the
        // delete.
        if (loginInfoMapper.checkTable(tableName) == 0) {
            return new CyPersistModel(0);
        }
        // Ids that belong to earlier months are not in this table, so they are not removed; the
        // count reflects only this month.
        return new CyPersistModel(loginInfoMapper.deleteLoginInfoByIds(infoIds, tableName));
    }

    @Override
    public CyPersistModel cleanLoginInfo() {
        String tableName = currentTable();
        // Cleaning a month that has no table does nothing, yet the method still returns 1 below,
        // so callers see the same result either way.
        if (loginInfoMapper.checkTable(tableName) > 0) {
            loginInfoMapper.cleanLoginInfo(tableName);
        }
        return new CyPersistModel(1);
    }

    private String currentTable() {
        // The suffix is the month at call time, so two calls on either side of midnight at a
        // month's end name different tables.
        return TABLE_PREFIX + new SysLoginInfoReqDTO().getTableMonth();
    }
}
