package com.ralvalia.cms.competition.dataset.token;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;

/**
 * 数据集 ticket(JWT) 设置
 */
@Data
@ConfigurationProperties(prefix = "jwt")
public class JwtProperties {

    /**
     * HS256 签名密钥; UTF-8 编码后32至47字节 (48字节及以上时 jjwt 改用 HS384/HS512 签名)
     */
    private String secret;

    /**
     * ticket 签发者
     */
    private String issuer;
}
