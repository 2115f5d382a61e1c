/*
 * Gives controllers the current request user from UserContext and role checks on that user. Every
 * helper except timestamp and isAdmin(UserInfo) goes through user(), so each of them fails when no
 * user is present.
 */
package com.ralvalia.common;

import com.ralvalia.common.context.UserContext;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.user.UserInfo;

/**
 * 控制器基类: 读取网关透传的当前用户
 */
public abstract class AbstractController {

    /**
     * Fails with a BizException when the request carried no user.
     */
    protected UserInfo user() {
        UserInfo user = UserContext.getCurrentUser();
        if (user == null) {
            throw new BizException("用户未登录");
        }
        return user;
    }

    protected Long userId() {
        return user().getId();
    }

    protected boolean isAdmin() {
        return UserContext.isAdmin(user());
    }

    /**
     * Checks a user passed in by the caller and does not need a request user.
     */
    protected boolean isAdmin(UserInfo user) {
        return UserContext.isAdmin(user);
    }

    protected boolean isSponsor() {
        return UserContext.isSponsor(user());
    }

    protected long timestamp() {
        return System.currentTimeMillis();
    }
}
