/*
 * Keeps the current user in a per-thread slot and answers role checks on it: isAdmin and isSponsor
 * scan the user's role ids for a fixed value.
 */
package com.ralvalia.common.context;

import com.ralvalia.common.exception.BizException;
import com.ralvalia.user.UserInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class UserContext {

    public static final Logger log = LoggerFactory.getLogger(UserContext.class);

    public static final String MDC_KEY = "userInfo";
    public static final String USER_INFO_KEY = "user_info";

    /**
     * Each thread sees only the user stored on it, so getCurrentUser returns null until one is set
     * there.
     */
    public static ThreadLocal<UserInfo> LOCAL = new ThreadLocal<>();

    public static UserInfo getCurrentUser() {
        return LOCAL.get();
    }

    public Long userId() {
        // Throws NullPointerException when no user is set on this thread.
        return getCurrentUser().getId();
    }


    public static boolean isAdmin() {
        return isAdmin(getCurrentUser());
    }

    /**
     * A null user is logged and rejected with BizException, and empty roles give false.
     */
    public static boolean isAdmin(UserInfo user) {
        if (user == null) {
            log.error("user=[{}]", user);
            throw new BizException("参数[user]不能为空");
        }
        List<Long> list = user.getRoles();
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (Long id : list) {
            // Unboxes each id, so a null entry throws; role id 0 means admin.
            if (id == 0) return true;
        }
        return false;
    }


    public static boolean isSponsor() {
        return isSponsor(getCurrentUser());
    }

    public static boolean isSponsor(UserInfo user) {
        if (user == null) {
            log.error("user=[{}]", user);
            throw new BizException("参数[user]不能为空");
        }
        List<Long> list = user.getRoles();
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (Long id : list) {
            // Role id 1 marks a sponsor.
            if (id == 1) return true;
        }
        return false;
    }


}
