package org.ralneria.config;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.ralneria.core.bean.CyRedisCluConfBean;
import org.ralneria.core.service.CyRedisService;
import org.ralneria.core.service.impl.CyRedisServiceImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisNode;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.lettuce.LettuceClientConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.connection.lettuce.LettucePoolingClientConfiguration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * 描述：redis集群配置
 */
@Configuration
@ConditionalOnProperty(
        prefix = "cy.model",
        name = {"redisCluster"},
        havingValue = "true"
)
@Data
public class CyRedisClusterConfig {
    @Autowired
    private CyRedisCluConfBean redisProperties;

    @Bean
    public RedisClusterConfiguration redisClusterConfiguration() {
        RedisClusterConfiguration redisClusterConfiguration = new RedisClusterConfiguration();
        String[] serverArray = redisProperties.getClusterNodes().split(",");
        Set<RedisNode> nodes = new HashSet<RedisNode>();
        for (String ipPort : serverArray) {
            String[] ipAndPort = ipPort.split(":");
            nodes.add(new RedisNode(ipAndPort[0].trim(), Integer.valueOf(ipAndPort[1])));
        }
        redisClusterConfiguration.setClusterNodes(nodes);
        redisClusterConfiguration.setMaxRedirects(redisProperties.getMaxRedirects());
        redisClusterConfiguration.setPassword(RedisPassword.of(redisProperties.getPassword()));
        return redisClusterConfiguration;
    }

    @Bean
    public LettuceConnectionFactory lettuceConnectionFactory() {
        GenericObjectPoolConfig genericObjectPoolConfig = new GenericObjectPoolConfig();
        genericObjectPoolConfig.setMaxIdle(redisProperties.getMaxIdle());
        genericObjectPoolConfig.setMinIdle(redisProperties.getMinIdle());
        genericObjectPoolConfig.setMaxTotal(redisProperties.getMaxTotal());
        genericObjectPoolConfig.setMaxWaitMillis(redisProperties.getMaxWaitMillis());
        // Both timeouts are in milliseconds: commandTimeout bounds each command, timeout only
        // bounds client shutdown.
        LettucePoolingClientConfiguration.LettucePoolingClientConfigurationBuilder builder = LettucePoolingClientConfiguration.builder().commandTimeout(Duration.ofMillis(redisProperties.getCommandTimeout()));
        builder.shutdownTimeout(Duration.ofMillis(redisProperties.getTimeout()));
        builder.poolConfig(genericObjectPoolConfig);
        LettuceClientConfiguration lettuceClientConfiguration = builder.build();
        // The proxied call returns the cluster configuration bean instead of building a second
        // one.
        LettuceConnectionFactory lettuceConnectionFactory = new LettuceConnectionFactory(this.redisClusterConfiguration(), lettuceClientConfiguration);
        lettuceConnectionFactory.afterPropertiesSet();
        return lettuceConnectionFactory;
    }

    @Bean
    public RedisTemplate<String, Object> redisTemplate() {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<String, Object>();
        this.initDomainRedisTemplate(redisTemplate);
        return redisTemplate;
    }

    private void initDomainRedisTemplate(RedisTemplate<String, Object> redisTemplate) {
        // Returns the shared connection factory bean, not a new one, because Configuration methods
        // are proxied.
        redisTemplate.setConnectionFactory(this.lettuceConnectionFactory());
        // Keys and hash keys are written as plain UTF-8 strings, so other clients can read them
        // directly.
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        // Plain values are written as text and always read back as String, whatever type was
        // stored; hash values below are JSON instead.
        redisTemplate.setValueSerializer(new GenericToStringSerializer<String>(String.class, Charset.forName("utf-8")));
        //设置序列化工具
        redisTemplate.setHashValueSerializer(new GenericJackson2JsonRedisSerializer());
        // 关闭事务支持
        redisTemplate.setEnableTransactionSupport(false);
        // Must follow the setters; it checks that a connection factory has been set.
        redisTemplate.afterPropertiesSet();
    }

    @Bean
    public CyRedisService cyRedisService() {
        return new CyRedisServiceImpl();
    }

}
