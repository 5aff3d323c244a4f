/*
 * Service contract for the host-list query, which SysHostListServiceImpl passes straight to the
 * mapper.
 */
package org.ralneria.sys.hostlist.service;

import java.util.List;

import org.ralneria.sys.hostlist.entity.SysHostList;

public interface SysHostListService {

    /**
     * 按删除标记查询黑白名单
     */
    List<SysHostList> findAll(SysHostList sysHostList);
}
