/*
 * Binds the id.key setting, the default business key for distributed id generation.
 */
package com.ralvalia.id;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;

/**
 * 分布式id设置: key 为默认的业务键
 */
@Data
@ConfigurationProperties(prefix = "id")
public class IdGeneratorProperties {

    private String key;
}
