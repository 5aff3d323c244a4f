/*
 * Serves login records under /monitor/loginInfo: paged listing, export, deletion by ids and
 * clearing all records. Every handler delegates to ISysLoginInfoService. Results are wrapped by
 * CyResultGenUtil.builder with a success message, a "network error, please retry later" message
 * and a data value.
 */
package org.ralneria.sys.log.controller;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.anno.CyLog;
import org.ralneria.core.controller.CyPaginationController;
import org.ralneria.core.model.CyGridModel;
import org.ralneria.core.result.CyResult;
import org.ralneria.core.sysoperlog.enums.CyLogBusType;
import org.ralneria.core.util.CyResultGenUtil;
import org.ralneria.sys.log.dto.SysLoginInfoReqDTO;
import org.ralneria.sys.log.entity.SysLoginInfo;
import org.ralneria.sys.log.service.ISysLoginInfoService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "系统访问记录")
@Controller
@RequestMapping("/monitor/loginInfo")
public class SysLoginInfoController extends CyPaginationController<SysLoginInfo> {
    /**
     * Spring-injected service that all four handlers call. The controller keeps no other state of
     * its own.
     */
    @Autowired
    private ISysLoginInfoService loginInfoService;

    /**
     * 通过分页条件查询登录记录
     *
     * @param loginInfo 请求参数
     */
    @ApiOperation(value = "分页查询访问记录", notes = "分页查询访问记录")
    @CyLog(title = "system-系统访问记录管理-查询访问记录", businessType = CyLogBusType.QUERY)
    @ResponseBody
    @GetMapping("/list")
    public CyGridModel listByPagination(SysLoginInfoReqDTO loginInfo) {
        // The paged query fills what getPaginationUtility hands it, and its return value is
        // ignored. getGridModelResponse must therefore be called after this line, not before.
        loginInfoService.selectLoginInfoListByPagination(getPaginationUtility(), loginInfo);
        return getGridModelResponse();
    }

    /**
     * 导出登录信息
     *
     * @param response 响应
     */
    @CyLog(title = "system-用户管理-导出用户", businessType = CyLogBusType.EXPORT)
    @GetMapping("/export")
    public void outLoginInfo(HttpServletResponse response) {
        // Because the method is void and takes an HttpServletResponse, Spring writes no view or
        // body of its own. The export reaches the client only through response.
        loginInfoService.exportLoginInformation(response);
    }

    /**
     * 通过主键id删除登录信息及记录
     *
     * @param infoIds
     */
    @CyLog(title = "system-系统访问记录管理-删除访问记录", businessType = CyLogBusType.DELETE)
    @ResponseBody
    @DeleteMapping("/{infoIds}")
    public CyResult remove(@PathVariable Long[] infoIds) {
        // A path like /monitor/loginInfo/5,9 binds as [5, 9]. Those ids go back to the caller as
        // the data, while the delete result decides success or failure.
        return CyResultGenUtil.builder(
                loginInfoService.deleteLoginInfoByIds(infoIds),
                "操作成功",
                "网络异常，请稍后重试",
                infoIds);
    }

    /**
     * 清空登录信息
     */
    @CyLog(title = "system-系统访问记录管理-清空访问记录", businessType = CyLogBusType.CLEAN)
    @ResponseBody
    @DeleteMapping("/clean")
    public CyResult clean() {
        // The request reaches here, not remove, because Spring prefers the literal /clean pattern
        // over /{infoIds}. The data value 1 is fixed and does not reflect how many rows were
        // cleared.
        return CyResultGenUtil.builder(
                loginInfoService.cleanLoginInfo(),
                "操作成功",
                "网络异常，请稍后重试",
                1);
    }
}
