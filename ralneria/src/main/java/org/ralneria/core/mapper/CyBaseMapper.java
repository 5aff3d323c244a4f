package org.ralneria.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * Mapper 基类
 */
public interface CyBaseMapper<T> extends BaseMapper<T> {
}
