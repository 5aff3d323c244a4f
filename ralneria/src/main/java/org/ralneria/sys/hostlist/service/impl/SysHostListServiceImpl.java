/*
 * Spring service that hands findAll to SysHostListMapper through the baseMapper field inherited
 * from MyBatis-Plus ServiceImpl; that base class also supplies the generic single-table CRUD.
 */
package org.ralneria.sys.hostlist.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import org.ralneria.sys.hostlist.dao.SysHostListMapper;
import org.ralneria.sys.hostlist.entity.SysHostList;
import org.ralneria.sys.hostlist.service.SysHostListService;
import org.springframework.stereotype.Service;

@Service
public class SysHostListServiceImpl extends ServiceImpl<SysHostListMapper, SysHostList> implements SysHostListService {

    @Override
    public List<SysHostList> findAll(SysHostList sysHostList) {
        // No defaulting or filtering happens here; the criteria object reaches the mapper exactly
        // as received.
        return baseMapper.findAll(sysHostList);
    }
}
