/*
 * Implements paged course lookup by passing the page settings and filter map straight to the
 * mapper's paged query, adding no logic of its own.
 */
package org.ralneria.demo.course.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Map;

import org.ralneria.core.model.CyPageInfo;
import org.ralneria.demo.course.dao.SCourseRepository;
import org.ralneria.demo.course.entity.SCourse;
import org.ralneria.demo.course.service.SCourseService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level settings run every method read-only and outside any transaction, suspending a
 * caller's transaction if one exists.
 */
@Service
@Transactional(readOnly = true, propagation = Propagation.NOT_SUPPORTED)
public class SCourseServiceImpl extends ServiceImpl<SCourseRepository, SCourse> implements SCourseService {

    /**
     * The logger is named by a fixed string rather than the class, and nothing here writes to it.
     */
    private static final Logger log = LoggerFactory.getLogger("SCourseService");

    @Override
    public IPage<SCourse> findAllByPagination(CyPageInfo<SCourse> paginationUtility, Map param) {
        return baseMapper.querySCourse(paginationUtility, param);
    }
}
