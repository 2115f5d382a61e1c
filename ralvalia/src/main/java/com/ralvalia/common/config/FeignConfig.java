/*
 * Registers a Feign interceptor that copies the user information held in the SLF4J MDC into a
 * header on each outgoing Feign request.
 */
package com.ralvalia.common.config;

import com.ralvalia.common.context.UserContext;

import feign.RequestInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignConfig {

    private final static Logger log = LoggerFactory.getLogger(FeignConfig.class);

    /**
     * Feign 拦截器: 透传用户信息
     */
    @Bean("requestInterceptor")
    public RequestInterceptor requestInterceptor() {
        // MDC is thread-local, so the header value is present only when the call runs on the
        // thread that set the MDC key.
        return template -> {
            log.info("进入拦截器");
            log.info("用户信息---->{}", MDC.get(UserContext.MDC_KEY));
            template.header(UserContext.USER_INFO_KEY, MDC.get(UserContext.MDC_KEY));
        };
    }

}
