/*
 * Supplies Kafka infrastructure beans: a listener error handler that the consumers reference by
 * the bean name kafkaListenerErrorHandler, and a Kafka AdminClient built from
 * spring.kafka.bootstrap-servers.
 */
package com.ralvalia.mq;

import java.util.Properties;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.common.config.ConfigException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.listener.KafkaListenerErrorHandler;
import org.springframework.util.StringUtils;

@Configuration
public class KafkaConfiguration {

    private static final Logger log = LoggerFactory.getLogger(KafkaConfiguration.class);

    @Value("${spring.kafka.bootstrap-servers}")
    private String servers;

    /**
     * 消息消费异常处理器
     *
     * @return KafkaListenerErrorHandler
     */
    @Bean
    KafkaListenerErrorHandler kafkaListenerErrorHandler() {
        // Logs the failed message and exception, then returns an empty string instead of
        // rethrowing, so the failure does not propagate to the listener container.
        return (message, exception) -> {
            log.info("消费消息异常---->\n消息:{}\n异常:{}", message, exception);
            return "";
        };
    }


    @Bean
    AdminClient adminClient() {
        // A blank or missing server list fails bean creation at startup rather than at the first
        // admin call.
        if (!StringUtils.hasText(servers)){
            throw new ConfigException("未指定Kafka服务器，请指定 spring.kafka.bootstrap-servers");
        }
        Properties prop = new Properties();
        prop.put("bootstrap.servers", servers);
        return AdminClient.create(prop);
    }

}
