/*
 * Declares the course mapper queries: an unpaged list filtered by a loose parameter map, and a
 * paged search whose map is bound to the SQL under the name param.
 */
package org.ralneria.demo.course.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.demo.course.entity.SCourse;

public interface SCourseRepository extends CyBaseMapper<SCourse> {

    List<SCourse> queryScourseBySpecial(Map param);

    IPage<SCourse> querySCourse(CyPageInfo<SCourse> paginationUtility, @Param("param") Map param);

}
