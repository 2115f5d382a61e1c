/*
 * Stand-in for the Leaf id library, which no registry serves: brings the SnowflakeService bean.
 */
package com.sankuai.inf.leaf.plugin.annotation;

import com.sankuai.inf.leaf.service.SnowflakeService;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(EnableLeafServer.LeafConfiguration.class)
public @interface EnableLeafServer {

    @Configuration
    class LeafConfiguration {

        /**
         * The worker id comes from the leaf.snowflake.worker-id property, or 0 when it is unset,
         * whereas Leaf's own snowflake service gets its worker id by registering with ZooKeeper.
         */
        @Bean
        public SnowflakeService snowflakeService(@Value("${leaf.snowflake.worker-id:0}") long workerId) {
            return new SnowflakeService(workerId);
        }
    }
}
