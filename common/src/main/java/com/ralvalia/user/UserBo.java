package com.ralvalia.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 用户及其联系方式、认证和资料; the admin service answers the whole user, whose other fields
 * (such as verified) are not read here
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class UserBo extends UserInfo {

    private String email;

    private String mobile;

    private Certification certification;

    private Profile profile;

    public UserBo(User user) {
        setId(user.getId());
        setUsername(user.getUsername());
        setRoles(user.getRoles());
        this.email = user.getEmail();
        this.mobile = user.getMobile();
        this.certification = user.getCertification();
        this.profile = user.getProfile();
    }
}
