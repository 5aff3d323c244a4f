/*
 * Abstract base that adds the same auto-increment Integer businessId key on business_id, but
 * extends CyEntity directly instead of CyDataEntity. Subclasses therefore get the generated key
 * without inheriting anything CyDataEntity declares, while still passing the CyEntity check in the
 * insert fill handler.
 */
package org.ralneria.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

import org.apache.ibatis.type.JdbcType;

/**
 * 系统业务表实体基类
 * 自增模型
 */
@Data
public abstract class CyIdIncreNotDataEntity<T> extends CyEntity<T> implements Serializable {

    private static final long serialVersionUID = 935539275877667711L;

    /*businessId*/
    @TableId(value = "business_id", type = IdType.AUTO)
    @TableField(fill = FieldFill.INSERT, jdbcType = JdbcType.INTEGER)
    @ApiModelProperty(name = "businessId", value = "businessId", required = true, dataType = "integer")
    protected Integer businessId;

}
