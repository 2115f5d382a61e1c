/*
 * Settings bound from properties under the oss prefix; MinioConfiguration builds its client from
 * the endpoint, region and key pair.
 */
package com.ralvalia.oss;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;

/**
 * 对象存储(MinIO)设置
 */
@Data
@ConfigurationProperties(prefix = "oss")
public class OssProperties {

    /**
     * MinIO 服务地址
     */
    private String endpoint;

    /**
     * Paired with secretKey as the client credentials.
     */
    private String accessKey;

    private String secretKey;

    /**
     * 区域；设置后预签名无需访问服务端
     */
    private String region;

    private String bucketName;

    /**
     * 预签名URL有效期(秒)；不大于0时按3600
     */
    private long durationSeconds;

    /**
     * 上传地址前缀；为空时返回原始预签名URL
     */
    private String uploadBaseUrl;

    /**
     * 公开访问地址前缀；为空时为 /oos
     */
    private String publicBaseUrl;
}
