/*
 * Plain Lombok data holder for a user's public profile details.
 */
package com.ralvalia.user;

import lombok.Data;

/**
 * 用户资料
 */
@Data
public class Profile {

    private String nickname;

    private String company;

    private String job;
}
