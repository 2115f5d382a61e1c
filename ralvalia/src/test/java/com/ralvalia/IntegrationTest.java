/*
 * Base of the integration tests. It boots the full application once against local MariaDB and
 * Redis, an embedded Kafka broker, and in-process HTTP stubs for the admin and marking services.
 * The service host properties point at the stubs' ports, which is why the stubs start in a static
 * block before Spring reads those properties. call() sends a request as a chosen test user by
 * building the gateway's user_info header, then parses the JSON reply so tests can assert on code,
 * msg and data.
 */
package com.ralvalia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvalia.stubs.AdminStub;
import com.ralvalia.stubs.MarkingStub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole application against MariaDB, Redis, an embedded Kafka broker and the admin and marking
 * stand-ins; one context serves every test class that extends this one. TEST_DB and TEST_REDIS_DB
 * name another database, to keep parallel runs apart.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/${TEST_DB:ralvalia_test}?createDatabaseIfNotExist=true",
        "spring.redis.database=${TEST_REDIS_DB:0}"})
@AutoConfigureMockMvc
@EmbeddedKafka(partitions = 1, bootstrapServersProperty = "spring.kafka.bootstrap-servers")
public abstract class IntegrationTest {

    /** Users of stubs/hosts/src/main/resources/users.json. */
    protected static final long ADMIN = 1000000000000000001L;
    protected static final long SPONSOR = 1000000000000000002L;
    protected static final long ALICE = 1000000000000000003L;
    protected static final long BOB = 1000000000000000004L;
    protected static final long CAROL = 1000000000000000005L;
    /** not certified */
    protected static final long DAVE = 1000000000000000006L;
    /** no mobile */
    protected static final long ERIN = 1000000000000000007L;
    /** no profile */
    protected static final long FRANK = 1000000000000000008L;

    // Gives the username written into each header.
    private static final Map<Long, String> NAMES = Map.of(ADMIN, "admin", SPONSOR, "sponsor", ALICE, "alice",
            BOB, "bob", CAROL, "carol", DAVE, "dave", ERIN, "erin", FRANK, "frank");

    protected static final ObjectMapper JSON = new ObjectMapper();

    protected static AdminStub ADMIN_SERVICE;
    protected static MarkingStub MARKING_SERVICE;

    static {
        try {
            // Started with port 0; the port actually used is read back through port().
            ADMIN_SERVICE = new AdminStub(0);
            MARKING_SERVICE = new MarkingStub(0);
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) {
        // The suppliers run when the context resolves the property, after the static block has
        // started the stubs.
        registry.add("iops.service.admin", () -> "http://127.0.0.1:" + ADMIN_SERVICE.port());
        registry.add("iops.service.marking", () -> "http://127.0.0.1:" + MARKING_SERVICE.port());
    }

    @Autowired
    protected MockMvc mvc;

    /**
     * The user_info header that the gateway sends: the user as URL-encoded JSON.
     */
    protected static String userInfo(long id) {
        // Role 0 for ADMIN, 1 for SPONSOR and 2 for every other id; for example, ALICE is sent
        // with roles [2].
        long role = id == ADMIN ? 0 : id == SPONSOR ? 1 : 2;
        try {
            // Map.of rejects null values, so an id missing from NAMES throws NullPointerException
            // here instead of sending a header without a username.
            String json = JSON.writeValueAsString(Map.of("id", id, "username", NAMES.get(id), "roles", List.of(role)));
            // UserInfoFilter reverses this with URLDecoder, both in UTF-8.
            return URLEncoder.encode(json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sends the request as the user, with body as JSON when given, and returns the parsed R answer.
     */
    protected JsonNode call(long user, MockHttpServletRequestBuilder request, Object body) throws Exception {
        request.header("user_info", userInfo(user));
        if (body != null) {
            // A String body is sent as it is, so a test can post raw JSON; any other body is
            // serialized by the shared ObjectMapper.
            request.contentType(MediaType.APPLICATION_JSON).content(body instanceof String ? (String) body : JSON.writeValueAsString(body));
        }
        // Read as UTF-8 so the Chinese messages compare correctly. The HTTP status is not checked,
        // so 400 and 403 answers parse as well.
        String answer = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSON.readTree(answer);
    }

    protected JsonNode call(long user, MockHttpServletRequestBuilder request) throws Exception {
        return call(user, request, null);
    }
}
