package org.ralneria.core.bean;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Redis集群配置参数（cy.model.redisClusterConfig）
 */
@Data
@Component
@ConfigurationProperties(prefix = "cy.model.redis-cluster-config")
public class CyRedisClusterConfigBean {

    /** 集群节点，host:port，多个以逗号分隔 */
    private String clusterNodes;

    /** 最大重定向次数 */
    private int maxRedirects;

    /** 密码 */
    private String password;

    /** 连接池最大空闲连接数 */
    private int maxIdle;

    /** 连接池最小空闲连接数 */
    private int minIdle;

    /** 连接池最大连接数 */
    private int maxTotal;

    /** 获取连接最大等待时间（毫秒） */
    private long maxWaitMillis;

    /** 命令超时（毫秒） */
    private long commandTimeout;

    /** 关闭超时（毫秒） */
    private long timeout;
}
