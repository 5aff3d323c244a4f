/*
 * Base for business entities that carry audit columns and status flags on top of CyEntity. The
 * create columns and delFlag are marked for MyBatis-Plus automatic fill on insert only, and the
 * update columns on both insert and update. flag is never auto-filled and gets a value only
 * through setStart or its setter. The helper methods write CyDelStatus and CyFlagStatus codes into
 * these fields, so one instance can serve as an insert payload or as a query condition.
 */
package org.ralneria.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.ralneria.core.constant.CyDelStatus;
import org.ralneria.core.constant.CyFlagStatus;

/**
 * 系统业务表实体基类
 * 含创建、更新与状态字段
 */
@Data
public abstract class CyDataEntity<T> extends CyEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled on insert only, so an update leaves the stored creator as it was.
     */
    @TableField(fill = FieldFill.INSERT)
    protected String createBy;

    @TableField(fill = FieldFill.INSERT)
    protected Date createDate;

    /**
     * Marked INSERT_UPDATE, so it is refilled on every insert and every update.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    protected String updateBy;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    protected Date updateDate;

    /** 删除标记 */
    @TableField(fill = FieldFill.INSERT)
    protected String delFlag;

    /** 启用标记 */
    protected String flag;

    /** 未删除 */
    public void setNotDeleted() {
        // Same result as setNormal: both write "0".
        this.delFlag = CyDelStatus.NORMAL.getStatus();
    }

    /** 启用 */
    public void setStart() {
        this.flag = CyFlagStatus.NORMAL.getStatus();
    }

    /** 查询条件：只取正常数据 */
    public void setNormal() {
        this.delFlag = CyDelStatus.NORMAL.getStatus();
    }

    /** 查询条件：排除已删除的数据 */
    public void setDeleted() {
        this.delFlag = CyDelStatus.DELETED.getStatus();
    }
}
