/*
 * End-to-end checks through MockMvc on the shared integration context. They cover an admin write
 * read back by another user, a business rule failure answered as code 1 with its message, an
 * unreachable admin service answered as code 500 with "RPC call error", a Redis round trip of a
 * UserInfo, and the API docs listing a controller path.
 */
package com.ralvalia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalia.stubs.AdminStub;
import com.ralvalia.user.UserInfo;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

class ApplicationTest extends IntegrationTest {

    @Autowired
    private RedisTemplate<String, Object> redis;

    @Test
    void answersFromTheDatabaseWithTheRequestUser() throws Exception {
        // Created by ADMIN and listed by ALICE, so the value can only come back through storage,
        // not through request state.
        JsonNode created = call(ADMIN, post("/scene/category"), Map.of("name", "网络"));
        assertThat(created.path("code").asInt()).isZero();

        JsonNode all = call(ALICE, get("/scene/category"));
        assertThat(all.path("code").asInt()).isZero();
        assertThat(all.path("data").findValuesAsText("name")).contains("网络");
    }

    @Test
    void breakingARuleAnswersTheBizExceptionMessage() throws Exception {
        // liking a competition that does not exist
        JsonNode r = call(ALICE, post("/competition/collection/1234567890123456789"));
        // Code 1 with the rule's own message is how a BizException reaches the client through
        // GlobalExceptionHandler.
        assertThat(r.path("code").asInt()).isEqualTo(1);
        assertThat(r.path("msg").asText()).isEqualTo("竞赛不存在");
    }

    @Test
    void anUnreachableServiceAnswersTheRpcError() throws Exception {
        int port = ADMIN_SERVICE.port();
        // With the stub stopped, the member call cannot connect; the test expects the handler
        // chain to answer code 500.
        ADMIN_SERVICE.stop();
        try {
            JsonNode r = call(ADMIN, put("/member/1234567890123456789/add").param("username", "alice"));
            assertThat(r.path("code").asInt()).isEqualTo(500);
            assertThat(r.path("msg").asText()).isEqualTo("RPC call error");
        } finally {
            // A new stub on the same port restores the service for later tests, because the admin
            // host property was set once from that port.
            ADMIN_SERVICE = new AdminStub(port);
        }
    }

    @Test
    void anObjectStoredInRedisReadsBackAsItsClass() {
        UserInfo user = new UserInfo();
        user.setId(ALICE);
        user.setUsername("alice");
        redis.opsForValue().set("test:user", user);
        // Equality after the round trip shows the Redis serializer brings back a UserInfo and not
        // a plain map of its fields.
        assertThat(redis.opsForValue().get("test:user")).isEqualTo(user);
    }

    @Test
    void listsTheControllers() throws Exception {
        // The generated Swagger docs must list the category path.
        mvc.perform(get("/v2/api-docs")).andExpect(status().isOk())
                .andExpect(jsonPath("$.paths['/scene/category']").exists());
    }
}
