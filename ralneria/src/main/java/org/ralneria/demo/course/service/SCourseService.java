/*
 * Service contract for paged course lookup, taking page settings plus a loose map of filter
 * values.
 */
package org.ralneria.demo.course.service;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.Map;

import org.ralneria.core.model.CyPageInfo;
import org.ralneria.demo.course.entity.SCourse;

public interface SCourseService {
    IPage<SCourse> findAllByPagination(CyPageInfo<SCourse> paginationUtility, Map param);
}
