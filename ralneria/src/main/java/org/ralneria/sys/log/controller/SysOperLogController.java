/*
 * Serves operation-log records under /monitor/operLog: paged listing, export, deletion by ids and
 * clearing all records. Each handler forwards to ISysOperLogService. Handlers returning CyResult
 * build it with CyResultGenUtil.builder from the service outcome, a success message, a retry
 * message and a data value.
 */
package org.ralneria.sys.log.controller;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.anno.CyLog;
import org.ralneria.core.controller.CyPaginationController;
import org.ralneria.core.model.CyGridModel;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.sysoperlog.enums.CyLogBusType;
import org.ralneria.core.util.CyResultGenUtil;
import org.ralneria.sys.log.dto.SysOperLogReqDTO;
import org.ralneria.sys.log.entity.SysOperLog;
import org.ralneria.sys.log.service.ISysOperLogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/monitor/operLog")
public class SysOperLogController extends CyPaginationController<SysOperLog> {
    /**
     * Injected by Spring and shared by every handler in this controller.
     */
    @Autowired
    private ISysOperLogService operLogService;

    /**
     * 通过分页参数查询操作日志
     *
     * @param operLog 请求参数
     */
    @ApiOperation(value = "分页查询操作日志记录", notes = "分页查询操作日志记录")
    @CyLog(title = "system-操作日志记录管理-查询操作日志", businessType = CyLogBusType.QUERY)
    @ResponseBody
    @GetMapping("/list")
    public CyGridModel listByPagination(SysOperLogReqDTO operLog) {
        // Nothing is taken from this call's return. The query is handed the base class's
        // pagination helper, and the next line builds the grid model from the base class.
        operLogService.selectOperLogListByPagination(getPaginationUtility(), operLog);
        return getGridModelResponse();
    }

    /**
     * 导出操作日志
     *
     * @param response 响应
     */
    @CyLog(title = "system-用户管理-导出用户", businessType = CyLogBusType.EXPORT)
    @GetMapping("/export")
    public void outOperInfo(HttpServletResponse response) {
        // With no @ResponseBody and a void return plus an HttpServletResponse argument, Spring
        // considers the response handled. The output is whatever this call puts into response.
        operLogService.exportOperInformation(response);
    }

    /**
     * 通过主键值列表删除操作记录
     *
     * @param operIds
     */
    @CyLog(title = "system-操作日志记录管理-删除操作日志", businessType = CyLogBusType.DELETE)
    @ResponseBody
    @DeleteMapping("/{operIds}")
    public CyResult remove(@PathVariable Long[] operIds) {
        // Spring converts a comma-separated segment into the array, for example 12,13 into [12,
        // 13]. The builder receives the delete outcome and returns the same ids as data.
        return CyResultGenUtil.builder(
                operLogService.deleteOperLogByIds(operIds),
                "操作成功",
                "网络异常，请稍后重试",
                operIds);
    }

    /**
     * 清空操作日志
     */
    @CyLog(title = "system-操作日志记录管理-清空操作日志", businessType = CyLogBusType.CLEAN)
    @ResponseBody
    @DeleteMapping("/clean")
    public CyResult clean() {
        // DELETE /clean matches this literal mapping ahead of /{operIds}. The constant 1 is the
        // data field, while the outcome comes from cleanOperLog.
        return CyResultGenUtil.builder(
                operLogService.cleanOperLog(),
                "操作成功",
                "网络异常，请稍后重试",
                1);
    }
}
