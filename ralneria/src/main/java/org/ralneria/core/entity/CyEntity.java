/*
 * Abstract serializable generic base that the business-table entity classes here extend.
 */
package org.ralneria.core.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统业务表实体基类
 */
@Data
public abstract class CyEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

}
