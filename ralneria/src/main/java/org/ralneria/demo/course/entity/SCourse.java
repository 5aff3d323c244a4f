/*
 * Course row mapped to table s_course with name and type columns. Its equals and hashCode also
 * compare the inherited fields.
 */
package org.ralneria.demo.course.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdIncreEntity;

/**
 * 课程
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("s_course")
public class SCourse extends CyIdIncreEntity<SCourse> {

    private static final long serialVersionUID = 1L;

    /** 课程名称 */
    private String courseName;

    /** 课程类型 */
    private String courseType;
}
