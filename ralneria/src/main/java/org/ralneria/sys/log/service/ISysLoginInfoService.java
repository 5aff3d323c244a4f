package org.ralneria.sys.log.service;

import com.baomidou.mybatisplus.core.metadata.IPage;

import javax.servlet.http.HttpServletResponse;

import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.model.CyPersistModel;
import org.ralneria.sys.log.dto.SysLoginInfoReqDTO;
import org.ralneria.sys.log.entity.SysLoginInfo;

/**
 * 系统访问记录服务
 */
public interface ISysLoginInfoService {

    /** 写入访问时间所在月的表 */
    void insertLoginInfo(SysLoginInfo loginInfo);

    /** 分页查询 DTO 所指月份的访问记录 */
    IPage<SysLoginInfo> selectLoginInfoListByPagination(CyPageInfo<SysLoginInfo> pageInfo, SysLoginInfoReqDTO loginInfo);

    /** 导出当月访问记录 */
    void exportLoginInformation(HttpServletResponse response);

    /** 删除当月表中的访问记录 */
    CyPersistModel deleteLoginInfoByIds(Long[] infoIds);

    /** 清空当月访问记录 */
    CyPersistModel cleanLoginInfo();
}
