package org.ralneria.sys.log.service;

import com.baomidou.mybatisplus.core.metadata.IPage;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.sys.log.dto.SysErrorLogReqDTO;
import org.ralneria.sys.log.entity.SysErrorLog;

/**
 * 异常日志服务
 */
public interface ISysErrorLogService {

    /** 写入操作时间所在月的表 */
    void insertErrorLog(SysErrorLog errorLog);

    /** 分页查询 DTO 所指月份的异常日志 */
    IPage<SysErrorLog> selectErrorLogListByPagination(CyPageInfo<SysErrorLog> pageInfo, SysErrorLogReqDTO errorLog);

    /** 导出当月异常日志 */
    void exportErrorInformation(HttpServletResponse response);

    /** 删除当月表中的异常日志 */
    CyPersistModel deleteErrorLogByIds(Long[] operIds);

    /** 清空当月异常日志 */
    CyPersistModel cleanErrorLog();

    /** 创建当月异常日志表，返回表名 */
    String createMonthTable();
}
