/*
 * MyBatis-Plus field-fill handler that MyBatis-Plus calls before inserts and updates to stamp
 * audit fields by property name. On insert it sets createBy and updateBy to the authenticated
 * business id from CyUserUtil, sets both dates to now, and sets delFlag to the normal status. On
 * update it refreshes only updateBy and updateDate. Because the fields are set by name, an entity
 * has to declare these properties for the fill to apply.
 */
package org.ralneria.core.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.reflection.MetaObject;
import org.ralneria.core.constant.CyDelStatus;
import org.ralneria.core.entity.CyEntity;
import org.ralneria.core.util.CyUserUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MybatisPlus元对象字段填充控制器类。
 */
public class CyMybatisMetaHandler implements MetaObjectHandler {

	private static final Logger log = LoggerFactory.getLogger(CyMybatisMetaHandler.class);

	/**
	 * 插入元对象字段填充
	 *
	 * @param metaObject 元对象参数
	 */
	@Override
	public void insertFill(MetaObject metaObject) {
		Object meta = metaObject.getOriginalObject();
		// Only CyEntity subclasses are filled on insert. updateFill makes no such check.
		if (!(meta instanceof CyEntity)) {
			return;
		}

		Class<?> getterType = metaObject.getGetterType("businessId");
		if (getterType.getName() instanceof String) {
			if (metaObject.getValue("businessId") == null) {
			}
		}

		// The current user's business id becomes the creator and updater. The check below skips
		// them when the id is blank.
		String businessId = String.valueOf(CyUserUtil.getAuthenBusinessId());
		log.debug("insertFill -------" + metaObject.getValue("businessId") );
		if (StringUtils.isNotBlank(businessId)) {
			this.setFieldValByName("createBy", businessId, metaObject);
			this.setFieldValByName("updateBy", businessId, metaObject);
		}
		this.setFieldValByName("createDate", new Date(), metaObject);
		this.setFieldValByName("updateDate", new Date(), metaObject);
		// Every inserted row starts with the NORMAL delete status, whatever the caller set.
		this.setFieldValByName("delFlag", CyDelStatus.NORMAL.getStatus(), metaObject);
	}

	/**
	 * 更新元对象字段填充
	 *
	 * @param metaObject 元对象参数
	 */
	@Override
	public void updateFill(MetaObject metaObject) {
		// The update fill uses the same business id as the insert fill for updateBy.
		String businessId = String.valueOf(CyUserUtil.getAuthenBusinessId());
		if (StringUtils.isNotBlank(businessId)) {
			this.setFieldValByName("updateBy", businessId, metaObject);
		}

		this.setFieldValByName("updateBy", businessId, metaObject);
		// The update time is refreshed on every update through this handler.
		this.setFieldValByName("updateDate", new Date(), metaObject);
	}
}
