/*
 * Declares the Feign client for the iops-admin service, whose base URL comes from
 * iops.service.admin; when a call fails, Spring Cloud OpenFeign returns the fallback built by
 * AdminFallbackFactory.
 */
package com.ralvalia.rpc.admin;

import com.ralvalia.common.response.R;
import com.ralvalia.user.User;
import com.ralvalia.user.UserBo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "iops-admin",
        url = "${iops.service.admin}",
        fallbackFactory = AdminFallbackFactory.class)
public interface AdminClient {

    /**
     * 检查服务器是否拥有使用证书无
     *
     * @return 返回true表示有证书
     */
    @GetMapping("certification/status")
    R<Boolean> isCertified();

    @GetMapping("user/name/{username}")
    R<User> getUserByName(@PathVariable String username);

    @GetMapping("user/rpc/bo/{id}")
    R<UserBo> getUserById(@PathVariable long id);

    /**
     * Posts the id list as the JSON request body to fetch several users in one call.
     */
    @PostMapping("user/rpc/bo/multi")
    R<List<UserBo>> getMultiById(@RequestBody List<Long> ids);
}
