/*
 * Spring configuration that enables the Leaf server, binds IdGeneratorProperties, and in its
 * constructor pushes the injected snowflake service and configured key into IdGenerator's static
 * fields, so static id() calls work once this bean exists.
 */
package com.ralvalia.id;

import com.sankuai.inf.leaf.plugin.annotation.EnableLeafServer;
import com.sankuai.inf.leaf.service.SnowflakeService;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(value = IdGeneratorProperties.class)
@EnableLeafServer
public class IdGeneratorAutoConfiguration {

    private final SnowflakeService snowflake;
    private final IdGeneratorProperties properties;

    public IdGeneratorAutoConfiguration(SnowflakeService snowflake,
                                        IdGeneratorProperties properties) {
        this.snowflake = snowflake;
        this.properties = properties;

        // Hand the Leaf service and default key to the static IdGenerator API
        IdGenerator.setSnowflake(snowflake);
        // The key is stored as given and later used by the no-argument id().
        IdGenerator.setKey(properties.getKey());
    }

}
