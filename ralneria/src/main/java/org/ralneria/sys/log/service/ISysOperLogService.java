package org.ralneria.sys.log.service;

import com.baomidou.mybatisplus.core.metadata.IPage;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.sys.log.dto.SysOperLogReqDTO;
import org.ralneria.sys.log.entity.SysOperLog;

/**
 * 操作日志服务
 */
public interface ISysOperLogService {

    /** 写入操作时间所在月的表 */
    void insertOperLog(SysOperLog operLog);

    /** 分页查询 DTO 所指月份的操作日志 */
    IPage<SysOperLog> selectOperLogListByPagination(CyPageInfo<SysOperLog> pageInfo, SysOperLogReqDTO operLog);

    /** 导出当月操作日志 */
    void exportOperInformation(HttpServletResponse response);

    /** 删除当月表中的操作日志 */
    CyPersistModel deleteOperLogByIds(Long[] operIds);

    /** 清空当月操作日志 */
    CyPersistModel cleanOperLog();
}
