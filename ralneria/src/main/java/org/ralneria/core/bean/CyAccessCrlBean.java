package org.ralneria.core.bean;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 访问来源控制参数（cy.model.accessCrl）
 */
@Data
@Component("cyAccessCrlBean")
@ConfigurationProperties(prefix = "cy.model.access-crl")
public class CyAccessCrlBean {

    /** 黑白名单存放方式：redis 从 Redis 读取，其他值读取 whiteList/blackList */
    private String storageModel;

    /** 调试模式：无 Referer 的请求放行 */
    private boolean debug;

    /** 白名单（域名[:端口]） */
    private String[] whiteList;

    /** 黑名单（域名[:端口]） */
    private String[] blackList;

    /** Redis 中白名单集合的键 */
    private String whiteKeyRedis;

    /** Redis 中黑名单集合的键 */
    private String blackKeyRedis;
}
