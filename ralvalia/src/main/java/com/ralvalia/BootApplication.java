/*
 * Starts the Spring Boot application, enabling Feign clients, scheduled tasks and Swagger 2 docs,
 * and binding the JWT and OSS settings classes as configuration properties.
 */
package com.ralvalia;

import com.ralvalia.cms.competition.dataset.token.JwtProperties;
import com.ralvalia.oss.OssProperties;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.filter.FormContentFilter;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * MyBatis mappers are picked up from any package named repo under com.ralvalia, at any depth.
 */
@SpringBootApplication
@MapperScan("com.ralvalia.**.repo")
@Import({
        // FormContentFilter is registered as a bean so that form-encoded bodies of PUT, PATCH and
        // DELETE requests are parsed into request parameters.
        FormContentFilter.class
})
@EnableFeignClients
@EnableConfigurationProperties({JwtProperties.class, OssProperties.class})
@EnableScheduling
@EnableSwagger2
public class BootApplication {
    public static void main(String[] args) {
        SpringApplication.run(BootApplication.class, args);
    }
}
