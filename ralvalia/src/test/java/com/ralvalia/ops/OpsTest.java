/*
 * Integration tests that drive the dataset, scene category, scene, upload-URL and tag endpoints
 * through MockMvc and read the JSON envelope that each call returns (code, msg, data). Most checks
 * go through ok, which fails on a nonzero code and hands back data. Each test then chains create,
 * read, update and delete calls on the ids returned by earlier calls. Where a scene status cannot
 * be reached through the API, the scene test writes it directly with JdbcTemplate before calling
 * the endpoint. raw skips the envelope so that the HTTP status itself (400, 410) can be asserted.
 */
package com.ralvalia.ops;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalia.IntegrationTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class OpsTest extends IntegrationTest {

    /**
     * Used only by the scene test, to force scene statuses directly in the table.
     */
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Asserts that the envelope code is 0, using the whole response as the failure description so
     * that a refused call shows its msg, and returns the data node.
     */
    private JsonNode ok(JsonNode r) {
        assertThat(r.path("code").asInt()).as(r.toString()).isZero();
        return r.path("data");
    }

    /**
     * Sends the request as ADMIN by putting that user's info in the user_info header, and returns
     * the unparsed response for checks on the HTTP status alone.
     */
    private MockHttpServletResponse raw(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.header("user_info", userInfo(ADMIN))).andReturn().getResponse();
    }

    @Test
    void datasetIsAddedChangedReadAndDeleted() throws Exception {
        // The create call answers with the new id as its data.
        long id = ok(call(ADMIN, post("/dataset"), Map.of("name", "日志数据", "description", "一周日志"))).asLong();
        JsonNode d = ok(call(ADMIN, get("/dataset/" + id)));
        assertThat(d.path("name").asText()).isEqualTo("日志数据");
        assertThat(d.path("description").asText()).isEqualTo("一周日志");
        // A new dataset starts in status 0, and createUser is ADMIN although the body never sends
        // it, so it comes from the caller's header.
        assertThat(d.path("status").asInt()).isZero();
        assertThat(d.path("createTime").asLong()).isPositive();
        assertThat(d.path("createUser").asLong()).isEqualTo(ADMIN);

        // The update sends only id and name, and data 1 is the updated count. The read below shows
        // the description kept, so fields left out of the body are not cleared.
        assertThat(ok(call(ADMIN, put("/dataset"), Map.of("id", id, "name", "指标数据"))).asInt()).isEqualTo(1);
        d = ok(call(ADMIN, get("/dataset/" + id)));
        assertThat(d.path("name").asText()).isEqualTo("指标数据");
        assertThat(d.path("description").asText()).isEqualTo("一周日志");

        assertThat(ok(call(ADMIN, delete("/dataset/" + id))).asInt()).isEqualTo(1);
        // After the delete, the read still has code 0 but data is a JSON null.
        assertThat(ok(call(ADMIN, get("/dataset/" + id))).isNull()).isTrue();

        // A body without a name is refused inside the envelope with code 400, not as an HTTP
        // error.
        JsonNode r = call(ADMIN, post("/dataset"), Map.of("description", "无名"));
        assertThat(r.path("code").asInt()).isEqualTo(400);
        assertThat(r.path("msg").asText()).isEqualTo("数据集名称不能为空");
    }

    @Test
    void datasetGoesThroughReview() throws Exception {
        long id = ok(call(ADMIN, post("/dataset"), Map.of("name", "审核数据"))).asLong();
        String path = "/dataset/" + id;
        // The status walks 0 to 1 on submit, 1 to 3 on reject, 3 back to 1 on recall, and 1 to 2
        // on publish.
        assertThat(ok(call(ADMIN, put("/dataset/submit/" + id))).asInt()).isEqualTo(1);
        assertThat(ok(call(ADMIN, get(path))).path("status").asInt()).isEqualTo(1);

        // Recall is refused with code 1 while the status is 1, and the message names the current
        // status; the same call succeeds after a reject.
        JsonNode r = call(ADMIN, put("/dataset/recall/" + id));
        assertThat(r.path("code").asInt()).isEqualTo(1);
        assertThat(r.path("msg").asText()).isEqualTo("无效的状态, 当前状态为: 1");

        ok(call(ADMIN, put("/dataset/reject/" + id)));
        assertThat(ok(call(ADMIN, get(path))).path("status").asInt()).isEqualTo(3);
        ok(call(ADMIN, put("/dataset/recall/" + id)));
        assertThat(ok(call(ADMIN, get(path))).path("status").asInt()).isEqualTo(1);
        ok(call(ADMIN, put("/dataset/publish/" + id)));
        assertThat(ok(call(ADMIN, get(path))).path("status").asInt()).isEqualTo(2);
    }

    @Test
    void sceneCategoryIsAddedChangedListedAndDeleted() throws Exception {
        long id = ok(call(ADMIN, post("/scene/category"), Map.of("name", "存储"))).asLong();
        assertThat(ok(call(ADMIN, put("/scene/category"), Map.of("id", id, "name", "存储与备份"))).asInt()).isEqualTo(1);
        assertThat(ok(call(ALICE, get("/scene/category/" + id))).path("name").asText()).isEqualTo("存储与备份");
        // ALICE, who is not an admin, reads the single category and the list, and the new id must
        // be among all id values in the list.
        assertThat(ok(call(ALICE, get("/scene/category"))).findValuesAsText("id")).contains(String.valueOf(id));
        assertThat(ok(call(ADMIN, delete("/scene/category/" + id))).asInt()).isEqualTo(1);
        assertThat(ok(call(ADMIN, get("/scene/category/" + id))).isNull()).isTrue();

        // An update without an id and a create with an empty body are both refused by validation.
        JsonNode r = call(ADMIN, put("/scene/category"), Map.of("name", "无id"));
        assertThat(r.path("code").asInt()).isEqualTo(400);
        assertThat(r.path("msg").asText()).isEqualTo("id不能为空");
        r = call(ADMIN, post("/scene/category"), Map.of());
        assertThat(r.path("msg").asText()).isEqualTo("分类名称不能为空");
    }

    @Test
    void sceneIsAddedChangedPagedAndDeleted() throws Exception {
        long category = ok(call(ADMIN, post("/scene/category"), Map.of("name", "网络"))).asLong();
        long id = ok(call(ADMIN, post("/scene"), Map.of("name", "丢包", "content", "排查丢包", "category", category))).asLong();
        JsonNode s = ok(call(ADMIN, get("/scene/" + id)));
        assertThat(s.path("status").asInt()).isZero();
        assertThat(s.path("category").asLong()).isEqualTo(category);
        // Scenes carry their timestamp in created, where datasets use createTime.
        assertThat(s.path("created").asLong()).isPositive();

        assertThat(ok(call(ADMIN, put("/scene"), Map.of("id", id, "doc", "文档"))).asInt()).isEqualTo(1);
        s = ok(call(ADMIN, get("/scene/" + id)));
        assertThat(s.path("doc").asText()).isEqualTo("文档");
        assertThat(s.path("name").asText()).isEqualTo("丢包");

        // The second scene makes paging checkable: with path /scene/{page}/{size}, 1/2 holds two
        // rows and 2/1 holds the older scene, so the newer scene sorts first.
        ok(call(ADMIN, post("/scene"), Map.of("name", "延迟")));
        JsonNode page = ok(call(ADMIN, get("/scene/1/2")));
        assertThat(page.path("total").asInt()).isGreaterThanOrEqualTo(2);
        assertThat(page.path("list").size()).isEqualTo(2);
        assertThat(ok(call(ADMIN, get("/scene/2/1"))).path("list").get(0).path("id").asLong()).isEqualTo(id);

        // An update that carries nothing but the id is refused with code 1.
        JsonNode r = call(ADMIN, put("/scene"), Map.of("id", id));
        assertThat(r.path("code").asInt()).isEqualTo(1);
        assertThat(r.path("msg").asText()).isEqualTo("请求参数不合法，请填写要修改的字段");

        // Status 3 still allows an edit and status 1 refuses one, and the final read proves that
        // the refused name was not stored.
        jdbc.update("UPDATE scene SET status = 3 WHERE id = ?", id);
        ok(call(ADMIN, put("/scene"), Map.of("id", id, "name", "丢包排查")));
        jdbc.update("UPDATE scene SET status = 1 WHERE id = ?", id);
        r = call(ADMIN, put("/scene"), Map.of("id", id, "name", "不可改"));
        assertThat(r.path("msg").asText()).isEqualTo("当前状态不允许修改");
        assertThat(ok(call(ADMIN, get("/scene/" + id))).path("name").asText()).isEqualTo("丢包排查");

        assertThat(ok(call(ADMIN, delete("/scene/" + id))).asInt()).isEqualTo(1);
        assertThat(ok(call(ADMIN, get("/scene/" + id))).isNull()).isTrue();
    }

    @Test
    void givesAPresignedPutUrl() throws Exception {
        JsonNode u = ok(call(ALICE, get("/url").param("objectKey", "/aiops/1/a.png").param("contentType", "image/png")));
        assertThat(u.path("objectKey").asText()).isEqualTo("aiops/1/a.png");
        // The leading slash of objectKey is dropped from the returned key, and the signed upload
        // URL expires in 3600 seconds, the same as expiresIn.
        assertThat(u.path("uploadUrl").asText()).startsWith("http://localhost:9000/upload/aiops/1/a.png?")
                .contains("X-Amz-Signature=", "X-Amz-Expires=3600");
        assertThat(u.path("publicUrl").asText()).isEqualTo("http://localhost:9000/ralvalia/aiops/1/a.png");
        assertThat(u.path("contentType").asText()).isEqualTo("image/png");
        assertThat(u.path("expiresIn").asLong()).isEqualTo(3600);

        // Without an objectKey, the name is placed under static/ and the content type falls back
        // to application/octet-stream.
        u = ok(call(ALICE, get("/url").param("name", "b.txt")));
        assertThat(u.path("objectKey").asText()).isEqualTo("static/b.txt");
        assertThat(u.path("contentType").asText()).isEqualTo("application/octet-stream");

        // No key or name, or a key containing .., gives HTTP 400.
        assertThat(raw(get("/url")).getStatus()).isEqualTo(400);
        assertThat(raw(get("/url").param("objectKey", "a/../b.png")).getStatus()).isEqualTo(400);
    }

    @Test
    void tagsAreAcceptedAndStsIsGone() throws Exception {
        // The tag body is built by hand with a JSON content type, and only the HTTP status is
        // checked.
        MockHttpServletRequestBuilder tag = put("/tag").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.writeValueAsString(Map.of("objectName", "a.png", "tags", Map.of("k", "v"))));
        assertThat(raw(tag).getStatus()).isEqualTo(200);
        // The /sts endpoint answers 410 Gone.
        assertThat(raw(get("/sts")).getStatus()).isEqualTo(410);
    }
}
