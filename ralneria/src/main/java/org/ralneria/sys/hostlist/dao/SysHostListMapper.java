/*
 * Mapper for sys_host_list rows that adds a findAll query taking a SysHostList as its criteria
 * object.
 */
package org.ralneria.sys.hostlist.dao;

import java.util.List;

import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.sys.hostlist.entity.SysHostList;

public interface SysHostListMapper extends CyBaseMapper<SysHostList> {

    List<SysHostList> findAll(SysHostList sysHostList);
}
