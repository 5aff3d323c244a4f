/*
 * Supplies a JSON message converter for RabbitMQ messaging, only when cy.model.rabbitMq is "true".
 */
package org.ralneria.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * 消息队列配置
 */
@Component
@ConditionalOnProperty(prefix = "cy.model", name = "rabbitMq", havingValue = "true")
public class CyRabbitConfig {


    private static final Logger log = LoggerFactory.getLogger(CyRabbitConfig.class);

    /**
     * Jackson turns message bodies into JSON when sending and back into objects when receiving;
     * the converter is declared only while this class is enabled.
     */
    @Bean
    MessageConverter messageConverter() {
        return new Jackson2JsonMessageConverter();
    }
}
