/*
 * Holds application-wide settings that Spring injects from configuration properties; the text
 * after each colon is the default used when the property is absent. Lombok generates getters and
 * setters, so other beans read these values through the injected singleton.
 */
package org.ralneria.common.component;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 全局配置类, 获取配置公共类
 *
 */
@Data
@Component
public class CyGlobal implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added or
     * removed.
     */
    private static final long serialVersionUID = -7950787304594954554L;
    /**
     * Static, so one map is shared by every instance and is left out of Java serialization.
     */
    static Map<String, String> map = Maps.newHashMap();

    @Value("${jwt.header:Authorization}")
    private String JWT_HEADER;

    /**
     * The default ends with a space, so a header value reads as this prefix followed directly by
     * the token.
     */
    @Value("${jwt.tokenHead:Bearer }")
    private String JWT_TOKEN_HEAD;

    @Value("${global.code.admin:ROLE_1001}")
    private String adminCode;

    private String clientCode;

    @Value("${global.path.base_upload_location:/working/resource/eduServer/}")
    private String baseUploadLocation;

    @Value("${global.path.base_discovery:http://localhost:8888/eduServer/}")
    private String baseDiscovery;

    @Value("${global.path.code_generate_location:/code}")
    private String codeGenerateLocation;

    @Value("${global.path.temp_location:/temp}")
    private String TEMP_LOCATION;

    @Value("${mybatis.mapper-locations:classpath*:mapper/**/*.xml}")
    private String MAPPER_LOCATIONS;
    // 网络传输过程中解密的秘钥
    @Value("${global.decryptKey:cyKey}")
    private String decryptKey;
    @Value("${global.resetPassword:123456}")
    private String resetPassword;

}
