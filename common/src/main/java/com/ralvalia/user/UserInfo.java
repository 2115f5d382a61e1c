package com.ralvalia.user;

import java.util.List;

import lombok.Data;

/**
 * 网关透传的当前用户 (请求头 user_info)
 */
@Data
public class UserInfo {

    private Long id;

    private String username;

    /**
     * Role ids: 0 admin, 1 sponsor.
     */
    private List<Long> roles;
}
