/*
 * Provides the replacement AdminClient used when calls to iops-admin fail: each failure's cause is
 * logged, and one shared fallback with no fields answers every method with a default payload
 * instead of throwing.
 */
package com.ralvalia.rpc.admin;

import com.ralvalia.common.response.R;
import com.ralvalia.user.User;
import com.ralvalia.user.UserBo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

@Component
public class AdminFallbackFactory implements FallbackFactory<AdminClient> {

    private static final Logger log = LoggerFactory.getLogger(AdminFallbackFactory.class);

    /**
     * Created once and reused, since it holds no state for any particular failure.
     */
    private final AdminFallback fallback = new AdminFallback();

    @Override
    public AdminClient create(Throwable cause) {
        log.error("Remote call iops-admin error", cause);
        return fallback;
    }

    static final class AdminFallback implements AdminClient {

        @Override
        public R<Boolean> isCertified() {
            // Failure reads as not certified, and unlike the other methods this one logs nothing
            // beyond the factory's cause.
            return new R<>(false);
        }

        @Override
        public R<User> getUserByName(String username) {
            log.error("获取用户[{}]信息失败", username);
            return new R<>(null);
        }

        @Override
        public R<UserBo> getUserById(long id) {
            log.error("获取用户[{}]信息失败", id);
            return new R<>(null);
        }

        @Override
        public R<List<UserBo>> getMultiById(List<Long> ids) {
            log.error("批量获取用户信息失败。{}", ids);
            return new R<>(null);
        }
    }

}
