/*
 * Declares the MinioClient bean, built from the endpoint, region, and access and secret key pair
 * of OssProperties.
 */
package com.ralvalia.oss;

import io.minio.MinioClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MinIO 客户端: 设置 region 后预签名无需访问服务器
 */
@Configuration
public class MinioConfiguration {

    @Bean
    public MinioClient minioClient(OssProperties properties) {
        return MinioClient.builder()
                .endpoint(properties.getEndpoint())
                .region(properties.getRegion())
                .credentials(properties.getAccessKey(), properties.getSecretKey())
                .build();
    }
}
