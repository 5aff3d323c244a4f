/*
 * Builds the Redis cluster client when cy.model.redisCluster is "true". The node list, redirect
 * limit and password form a cluster configuration. That configuration, a Lettuce connection pool
 * and two timeouts make up the connection factory, which backs the primary String-keyed
 * RedisTemplate. Every setting is read from the injected CyRedisClusterConfigBean. The bean
 * methods call one another directly; since the class is a @Configuration, those calls return the
 * container's single instances rather than new objects.
 */
package org.ralneria.config;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.ralneria.core.bean.CyRedisClusterConfigBean;
import org.ralneria.core.service.CyRedisService;
import org.ralneria.core.service.impl.CyRedisServiceImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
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
 * Redis集群配置
 */
@Data
@Configuration
@ConditionalOnProperty(prefix = "cy.model", name = "redisCluster", havingValue = "true")
public class CyRedisClusterConfig {

    /**
     * The only source of settings here; it must be injected before any bean method below runs.
     */
    @Autowired
    private CyRedisClusterConfigBean redisProperties;

    /**
     * redis集群配置
     */
    @Bean
    public RedisClusterConfiguration redisClusterConfiguration() {
        // redis cluster 配置
        RedisClusterConfiguration redisClusterConfiguration = new RedisClusterConfiguration();
        // 集群节点
        String[] serverArray = redisProperties.getClusterNodes().split(",");
        // Nodes are given as comma-separated host:port pairs. For "nodeA:7000, nodeB:7001", the
        // second entry " nodeB:7001" yields host "nodeB" after the trim and port 7001.
        Set<RedisNode> nodes = new HashSet<>();
        for (String ipPort : serverArray) {
            String[] ipAndPort = ipPort.split(":");
            // Only the host is trimmed, so a space next to a port makes Integer.valueOf throw. An
            // entry without ":" fails on index 1.
            nodes.add(new RedisNode(ipAndPort[0].trim(), Integer.valueOf(ipAndPort[1])));
        }
        redisClusterConfiguration.setClusterNodes(nodes);
        // Caps how many cluster redirections one command follows before it fails.
        redisClusterConfiguration.setMaxRedirects(redisProperties.getMaxRedirects());
        // 设置密码
        redisClusterConfiguration.setPassword(RedisPassword.of(redisProperties.getPassword()));
        return redisClusterConfiguration;
    }

    /**
     * 连接注册
     */
    @Bean
    public LettuceConnectionFactory lettuceConnectionFactory() {
        // 连接池配置
        GenericObjectPoolConfig genericObjectPoolConfig = new GenericObjectPoolConfig();
        // Pool limits for pooled Lettuce connections. Max wait is how long a caller blocks for a
        // free connection when the pool is exhausted.
        genericObjectPoolConfig.setMaxIdle(redisProperties.getMaxIdle());
        genericObjectPoolConfig.setMinIdle(redisProperties.getMinIdle());
        genericObjectPoolConfig.setMaxTotal(redisProperties.getMaxTotal());
        genericObjectPoolConfig.setMaxWaitMillis(redisProperties.getMaxWaitMillis());
        // lettuce pool
        LettucePoolingClientConfiguration.LettucePoolingClientConfigurationBuilder builder = LettucePoolingClientConfiguration.builder();
        // commandTimeout bounds each Redis command. The shutdown timeout is taken from the
        // separate "timeout" setting.
        builder.commandTimeout(Duration.ofMillis(redisProperties.getCommandTimeout()));
        builder.shutdownTimeout(Duration.ofMillis(redisProperties.getTimeout()));
        builder.poolConfig(genericObjectPoolConfig);
        LettuceClientConfiguration lettuceClientConfiguration = builder.build();
        // Inside a @Configuration class, calling the bean method returns the container's singleton
        // rather than a new configuration. The pooled factory built here is the one returned, and
        // the container initialises it (afterPropertiesSet) once.
        return new LettuceConnectionFactory(redisClusterConfiguration(), lettuceClientConfiguration);
    }

    @Bean
    @Primary
    public RedisTemplate<String, Object> redisTemplate() {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<String, Object>();
        initDomainRedisTemplate(redisTemplate);
        return redisTemplate;
    }

    /**
     * lettuceConnectionFactory() returns the container's singleton here, so the template shares
     * the pooled factory.
     */
    private void initDomainRedisTemplate(RedisTemplate<String, Object> redisTemplate) {
        // 将连接工厂设置到模板类中
        redisTemplate.setConnectionFactory(lettuceConnectionFactory());
        // key 与 hash key 使用字符串序列化
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        // Plain values are converted to String and stored as UTF-8 text, and they are always read
        // back as String. Hash values are written as JSON through Jackson.
        redisTemplate.setValueSerializer(new GenericToStringSerializer<String>(String.class, Charset.forName("utf-8")));
        redisTemplate.setHashValueSerializer(new GenericJackson2JsonRedisSerializer());
        // With transaction support off, operations are not bound to a surrounding Spring-managed
        // transaction.
        redisTemplate.setEnableTransactionSupport(false);
        // Runs after every setter, so the template initialises with the factory and serializers
        // already in place.
        redisTemplate.afterPropertiesSet();
    }

    /**
     * Like every bean in this class, it exists only under the redisCluster switch.
     */
    @Bean
    public CyRedisService cyRedisService() {
        return new CyRedisServiceImpl();
    }

}
