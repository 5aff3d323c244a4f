/*
 * Abstract base for entities with a database auto-increment key: it adds an Integer businessId
 * mapped to the business_id column on top of whatever CyDataEntity supplies. IdType.AUTO leaves
 * the value to the database on insert, and the INSERT fill flag lets the MyBatis-Plus meta handler
 * see the field during inserts.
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
public abstract class CyIdIncreEntity<T> extends CyDataEntity<T> implements Serializable {

    private static final long serialVersionUID = 2L;


    /*businessId*/
    @TableId(value = "business_id", type = IdType.AUTO)
    @TableField(fill = FieldFill.INSERT, jdbcType = JdbcType.INTEGER)
    @ApiModelProperty(name = "businessId", value = "businessId", required = true, dataType = "integer")
    protected Integer businessId;

}
