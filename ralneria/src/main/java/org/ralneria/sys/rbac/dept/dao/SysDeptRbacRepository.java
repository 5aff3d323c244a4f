/*
 * Department mapper that extends CyBaseMapper with a list query taking a SysDeptRbac as its
 * criteria object.
 */
package org.ralneria.sys.rbac.dept.dao;

import java.util.List;

import org.ralneria.core.mapper.CyBaseMapper;
import org.ralneria.sys.rbac.dept.entity.SysDeptRbac;

public interface SysDeptRbacRepository extends CyBaseMapper<SysDeptRbac> {

    /**
     * All live departments.
     */
    List<SysDeptRbac> selectDeptList(SysDeptRbac sysDept);
}
