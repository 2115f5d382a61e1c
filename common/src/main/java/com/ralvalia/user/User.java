package com.ralvalia.user;

import java.util.List;

import lombok.Data;

/**
 * 用户 (管理服务按用户名查询的结果)
 */
@Data
public class User {

    private Long id;

    private String username;

    private String mobile;

    private String email;

    /**
     * 1 when the user passed the real-name certification.
     */
    private Integer verified;

    private List<Long> roles;

    private Certification certification;

    private Profile profile;
}
