/*
 * Adds a string primary key, business_id, to the audited base entity. With IdType.INPUT
 * MyBatis-Plus does not generate it, so the caller must set it before insert, for example through
 * setCommonBusinessId.
 */
package org.ralneria.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.UUID;

import lombok.Data;

/**
 * 系统业务表实体基类
 * UUID模型
 */
@Data
public abstract class CyIdEntity<T> extends CyDataEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "business_id", type = IdType.INPUT)
    protected String businessId;

    /** 设置32位业务ID */
    public void setCommonBusinessId() {
        // A random UUID's 36-character text drops its 4 hyphens, leaving 32 hex characters.
        this.businessId = UUID.randomUUID().toString().replaceAll("-", "");
    }
}
