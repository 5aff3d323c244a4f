/*
 * Serves the error-log records under /monitor/errorLog: paged listing, export, deletion by ids,
 * clearing all records, and creation of a month table. Each handler calls ISysErrorLogService
 * directly. Handlers that return CyResult wrap the service outcome with CyResultGenUtil.builder,
 * adding a success message ("operation succeeded"), a failure message ("network error, please
 * retry later") and a data value.
 */
package org.ralneria.sys.log.controller;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.anno.CyLog;
import org.ralneria.core.controller.CyPaginationController;
import org.ralneria.core.model.CyGridModel;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.sysoperlog.enums.CyLogBusType;
import org.ralneria.core.util.CyResultGenUtil;
import org.ralneria.sys.log.dto.SysErrorLogReqDTO;
import org.ralneria.sys.log.entity.SysErrorLog;
import org.ralneria.sys.log.service.ISysErrorLogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/monitor/errorLog")
public class SysErrorLogController extends CyPaginationController<SysErrorLog> {
    /**
     * Injected by Spring, and every handler calls it, so the controller only works as a Spring
     * bean.
     */
    @Autowired
    private ISysErrorLogService errorLogService;

    /**
     * 通过分页参数查询异常日志记录
     *
     * @param errorLog 请求参数
     */
    @ApiOperation(value = "分页查询异常日志记录", notes = "分页查询异常日志记录")
    @CyLog(title = "system-异常日志记录管理-查询异常日志", businessType = CyLogBusType.QUERY)
    @ResponseBody
    @GetMapping("/list")
    public CyGridModel listByPagination(SysErrorLogReqDTO errorLog) {
        // The service's return value is not used. The grid model returned next comes from the base
        // class, after the query has been given the pagination helper, so the query must run
        // first.
        errorLogService.selectErrorLogListByPagination(getPaginationUtility(), errorLog);
        return getGridModelResponse();
    }

    /**
     * 导出异常日志信息
     *
     * @param response
     */
    @CyLog(title = "system-异常日志-导出异常日志", businessType = CyLogBusType.EXPORT)
    @GetMapping("/export")
    public void outErrorLog(HttpServletResponse response) {
        // The method returns void and takes an HttpServletResponse, so Spring treats the response
        // as handled here. The client receives only what is written into response during this
        // call.
        errorLogService.exportErrorInformation(response);
    }

    /**
     * 通过主键id删除异常信息
     *
     * @param operIds
     */
    @CyLog(title = "system-异常日志记录管理-删除异常日志", businessType = CyLogBusType.DELETE)
    @ResponseBody
    @DeleteMapping("/{operIds}")
    public CyResult remove(@PathVariable Long[] operIds) {
        // Spring splits a comma-separated path segment into the array, so DELETE
        // /monitor/errorLog/3,7 gives [3, 7], and those ids are echoed back as the data. The
        // literal /clean mapping is more specific than /{operIds}, so DELETE /clean reaches
        // clean() instead of this method.
        return CyResultGenUtil.builder(
                errorLogService.deleteErrorLogByIds(operIds),
                "操作成功",
                "网络异常，请稍后重试",
                operIds);
    }

    /**
     * 清空异常日志信息
     */
    @CyLog(title = "system-异常日志记录管理-清空异常日志", businessType = CyLogBusType.CLEAN)
    @ResponseBody
    @DeleteMapping("/clean")
    public CyResult clean() {
        // The fixed 1 is only the data field. Success or failure is decided from what
        // cleanErrorLog returns.
        return CyResultGenUtil.builder(
                errorLogService.cleanErrorLog(),
                "操作成功",
                "网络异常，请稍后重试",
                1);
    }

    /**
     * 创建按月分表的异常日志表
     */
    @CyLog(title = "system-异常日志-导出异常日志", businessType = CyLogBusType.EXPORT)
    @ResponseBody
    @GetMapping("/test")
    public CyResult test(HttpServletResponse response) {
        // The persist model is fixed at 1, so the reported status is not taken from
        // createMonthTable. Its return value is carried only as the data, and the call runs on
        // every GET to /test.
        return CyResultGenUtil.builder(
                new CyPersistModel(1),
                "操作成功",
                "网络异常，请稍后重试",
                errorLogService.createMonthTable());
    }
}
