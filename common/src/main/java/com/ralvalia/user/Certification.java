/*
 * Real-name certification details of a user, holding only the real name.
 */
package com.ralvalia.user;

import lombok.Data;

/**
 * 实名认证信息
 */
@Data
public class Certification {

    private String realName;
}
