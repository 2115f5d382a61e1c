/*
 * For each request, decodes the gateway's URL-encoded JSON user header into a UserInfo in the
 * UserContext thread-local, keeps the raw header in the MDC, and then runs the rest of the chain.
 * A malformed header is logged, and the request goes on with no user. Both values are removed in
 * finally, so a pooled thread never carries one request's user into the next.
 */
package com.ralvalia.common.config;

import com.ralvalia.common.context.UserContext;
import com.ralvalia.common.util.JsonUtil;
import com.ralvalia.user.UserInfo;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 读取网关透传的用户信息 (请求头 user_info, URL 编码的 JSON), 放入 UserContext 与 MDC, 请求结束后清除
 */
@Component
public class UserInfoFilter extends OncePerRequestFilter {

    private static final Logger log = LoggerFactory.getLogger(UserInfoFilter.class);

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader(UserContext.USER_INFO_KEY);
        try {
            if (StringUtils.hasText(header)) {
                try {
                    // URLDecoder throws IllegalArgumentException on a bad percent escape, which is
                    // why the catch covers it together with IOException.
                    UserContext.LOCAL.set(JsonUtil.convert(URLDecoder.decode(header, StandardCharsets.UTF_8), UserInfo.class));
                    // Kept encoded, as FeignConfig forwards it in the same header.
                    MDC.put(UserContext.MDC_KEY, header);
                } catch (IOException | IllegalArgumentException e) {
                    log.warn("用户信息解析失败: {}", header);
                }
            }
            // Runs with or without a user, so requests without the header still reach controllers,
            // where AbstractController.user() then fails.
            chain.doFilter(request, response);
        } finally {
            UserContext.LOCAL.remove();
            MDC.remove(UserContext.MDC_KEY);
        }
    }
}
