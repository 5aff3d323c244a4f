/*
 * Entity for the sys_host_list table. Lombok equality here includes the fields inherited from
 * CyIdEntity, so two rows with the same host and type but different inherited values are not
 * equal.
 */
package org.ralneria.sys.hostlist.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.ralneria.core.entity.CyIdEntity;

/**
 * 访问来源黑白名单
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sys_host_list")
public class SysHostList extends CyIdEntity<SysHostList> {

    private static final long serialVersionUID = 1L;

    /** 域名[:端口] */
    private String host;

    /** 类型：0 白名单，1 黑名单 */
    private String type;
}
