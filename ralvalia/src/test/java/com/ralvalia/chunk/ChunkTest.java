/*
 * Exercises data chunks and release schedules end to end. Chunks are posted as the admin and read
 * back as Alice. Side effects are checked in the database through JdbcTemplate and on Kafka topics
 * through fresh consumers of the embedded broker. ETL and release results are fed back by
 * publishing to the result topics, then polling the database until the listeners have stored the
 * new state. Each test uses a new competition id, so rows from other tests or earlier runs do not
 * change its counts.
 */
package com.ralvalia.chunk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalia.IntegrationTest;
import com.ralvalia.id.IdGenerator;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

class ChunkTest extends IntegrationTest {

    /**
     * Used for every day boundary in the expectations, so the midnight and MMdd values follow the
     * same zone as the chunk times built here.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter MMDD = DateTimeFormatter.ofPattern("MMdd");

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private KafkaTemplate<String, String> kafka;
    @Autowired
    private EmbeddedKafkaBroker broker;

    @Value("${mq.topics.etl.task}")
    private String etlTask;
    @Value("${mq.topics.etl.result}")
    private String etlResult;
    @Value("${mq.topics.release.schedule}")
    private String releaseSchedule;
    @Value("${mq.topics.release.result}")
    private String releaseResult;

    /**
     * Three days back, so a chunk of DAY is never in the future; all chunks added through addChunk
     * fall on this day.
     */
    private static final LocalDate DAY = LocalDate.now(ZONE).minusDays(3);

    /**
     * Builds a season-1 chunk body with a submit limit of 3 and JSON file infos. The data url
     * embeds the name, so each chunk's extract message can be told apart. When epoch is null it is
     * left out entirely, which tests the missing-field rule.
     */
    private Map<String, Object> chunk(long cid, String name, Object epoch) {
        Map<String, Object> c = new HashMap<>(Map.of("name", name, "submitLimit", 3, "competitionId", cid, "season", 1,
                "chunkInfo", "{\"name\":\"d.csv\",\"size\":10,\"downloadUrl\":\"http://oss/d-" + name + ".csv\"}",
                "answerInfo", "{\"name\":\"a.csv\"}"));
        if (epoch != null) {
            c.put("epoch", epoch);
        }
        return c;
    }

    /** Adds a chunk of DAY (13-digit epoch at 15:30) and returns its id. */
    private long addChunk(long cid, String name) throws Exception {
        // Sent in milliseconds; the tests below expect it back as the start of DAY in seconds.
        long millis = DAY.atTime(15, 30).atZone(ZONE).toInstant().toEpochMilli();
        assertThat(call(ADMIN, post("/chunk"), chunk(cid, name, millis)).path("data").asInt()).isEqualTo(1);
        // The add answer holds only a count, so the new id is looked up by competition and name.
        return jdbc.queryForObject("SELECT id FROM chunk WHERE competition_id = ? AND name = ?", Long.class, cid, name);
    }

    /** The first n messages on the topic whose field has the value, read from the embedded broker. */
    private List<JsonNode> published(String topic, String field, long value, int n) throws Exception {
        List<JsonNode> found = new ArrayList<>();
        // A random group id gives each call its own group. Together with the earliest offset reset
        // that KafkaTestUtils sets, it reads the topic from the start. Auto-commit is off.
        Map<String, Object> props = KafkaTestUtils.consumerProps("chunk-test-" + UUID.randomUUID(), "false", broker);
        // A short metadata age lets a consumer that subscribed before the topic existed notice it
        // quickly.
        props.put(ConsumerConfig.METADATA_MAX_AGE_CONFIG, "300");
        try (Consumer<String, String> c = new DefaultKafkaConsumerFactory<>(props, new StringDeserializer(), new StringDeserializer()).createConsumer()) {
            c.subscribe(List.of(topic));
            // Polls for up to 15 seconds; if fewer than n messages matched, the assertion below
            // fails and names the topic, field and value.
            long end = System.currentTimeMillis() + 15000;
            while (found.size() < n && System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> r : c.poll(Duration.ofMillis(300))) {
                    // Other tests publish to the same topics, so only messages whose field equals
                    // value are counted; asLong gives 0 for a missing field.
                    if (node(r).path(field).asLong() == value) {
                        found.add(node(r));
                    }
                }
            }
        }
        assertThat(found).as(topic + " " + field + "=" + value).hasSize(n);
        return found;
    }

    private static JsonNode node(ConsumerRecord<String, String> r) throws IOException {
        return JSON.readTree(r.value());
    }

    /**
     * Re-reads up to 100 times, 100 ms apart (about 10 seconds), until the value equals expected.
     * It returns the last read either way, so the caller's assertion shows the value that was
     * found.
     */
    private <T> T await(Supplier<T> read, T expected) throws InterruptedException {
        T v = read.get();
        for (int i = 0; i < 100 && !expected.equals(v); i++) {
            Thread.sleep(100);
            v = read.get();
        }
        return v;
    }

    /** Publishes an ETL result and waits until the listener has stored its state. */
    private void etlResult(long chunkId, int state, long endTime, String reason) throws Exception {
        kafka.send(etlResult, JSON.writeValueAsString(Map.of("chunkId", chunkId, "state", state, "endTime", endTime, "reason", reason)));
        // Waiting for the stored state keeps the next request from racing the listener.
        assertThat(await(() -> jdbc.queryForObject("SELECT state FROM etl WHERE id = ?", Integer.class, chunkId), state)).isEqualTo(state);
    }

    @Test
    void addsAChunkWithItsEtlRecordAndPublishesTheExtract() throws Exception {
        long cid = IdGenerator.id();
        long id = addChunk(cid, "day1");
        // In seconds: a chunk posted at 15:30 in milliseconds is expected back as the start of its
        // day.
        long midnight = DAY.atStartOfDay(ZONE).toEpochSecond();

        JsonNode c = call(ALICE, get("/chunk/{id}", id)).path("data");
        assertThat(c.path("name").asText()).isEqualTo("day1");
        assertThat(c.path("epoch").asLong()).isEqualTo(midnight);
        assertThat(call(ALICE, get("/chunk/epoch/{id}", id)).path("data").asLong()).isEqualTo(midnight);

        JsonNode page = call(ALICE, get("/chunk/{cid}/1/1/10", cid)).path("data");
        assertThat(page.path("total").asInt()).isEqualTo(1);
        // A new chunk's ETL record starts at state 0 and shares the chunk's id.
        assertThat(page.path("list").get(0).path("etl").path("state").asInt()).isZero();
        assertThat(page.path("list").get(0).path("etl").path("id").asLong()).isEqualTo(id);
        JsonNode all = call(ALICE, get("/chunk/{cid}/1", cid)).path("data");
        assertThat(all).hasSize(1);
        assertThat(all.get(0).path("etl").path("state").asInt()).isZero();

        // The extract task must carry the competition, season, MMdd day and the chunk's data url.
        JsonNode ex = published(etlTask, "chunkId", id, 1).get(0);
        assertThat(ex.path("cid").asLong()).isEqualTo(cid);
        assertThat(ex.path("season").asInt()).isEqualTo(1);
        assertThat(ex.path("mmdd").asText()).isEqualTo(MMDD.format(DAY));
        assertThat(ex.path("objectName").asText()).isEqualTo("http://oss/d-day1.csv");
    }

    @Test
    void refusesABadChunk() throws Exception {
        long cid = IdGenerator.id();
        addChunk(cid, "dup");
        // Rejected for the name alone, even though this epoch is a different value given in
        // seconds.
        assertThat(call(ADMIN, post("/chunk"), chunk(cid, "dup", DAY.atStartOfDay(ZONE).toEpochSecond())).path("msg").asText())
                .isEqualTo("数据区块名称不能重复");
        // A 9-digit value is refused as a timestamp.
        assertThat(call(ADMIN, post("/chunk"), chunk(cid, "short", 170000000L)).path("msg").asText()).isEqualTo("不合法的时间戳");
        // Two days ahead, in seconds, is refused as a date.
        long future = System.currentTimeMillis() / 1000 + 2 * 86400;
        assertThat(call(ADMIN, post("/chunk"), chunk(cid, "future", future)).path("msg").asText()).isEqualTo("日期不合法");
        // A missing epoch fails validation, so the answer is code 400 with the constraint message.
        JsonNode noEpoch = call(ADMIN, post("/chunk"), chunk(cid, "noEpoch", null));
        assertThat(noEpoch.path("code").asInt()).isEqualTo(400);
        assertThat(noEpoch.path("msg").asText()).contains("原始数据开始时间不能为空");
        assertThat(call(ADMIN, put("/chunk"), Map.of("submitLimit", 1)).path("msg").asText()).contains("id不能为空");
        assertThat(call(ALICE, get("/chunk/epoch/1234567890123456789")).path("msg").asText())
                .isEqualTo("数据区块不存在[1234567890123456789]");
        // Only the first chunk was stored; each rejected post left nothing behind.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM chunk WHERE competition_id = ?", Integer.class, cid)).isEqualTo(1);
    }

    @Test
    void etlResultsGuardUpdateDeleteAndRedo() throws Exception {
        long cid = IdGenerator.id();
        long id = addChunk(cid, "guarded");

        // submitLimit and answerInfo are applied, but the name stays as it was, as the reads below
        // show.
        JsonNode upd = call(ADMIN, put("/chunk"), Map.of("id", id, "submitLimit", 9, "answerInfo", "{\"name\":\"b.csv\"}", "name", "renamed"));
        assertThat(upd.path("data").asInt()).isEqualTo(1);
        JsonNode c = call(ALICE, get("/chunk/{id}", id)).path("data");
        assertThat(c.path("submitLimit").asInt()).isEqualTo(9);
        assertThat(c.path("answerInfo").asText()).contains("b.csv");
        assertThat(c.path("name").asText()).isEqualTo("guarded");
        // Redo is refused while the ETL state is still 0.
        assertThat(call(ADMIN, post("/chunk/etl/redo/{id}", id)).path("msg").asText()).isEqualTo("非失败状态,不可重复执行");

        // State 1 blocks both update and delete.
        etlResult(id, 1, 1000L, "");
        assertThat(call(ADMIN, put("/chunk"), Map.of("id", id, "submitLimit", 2)).path("msg").asText()).isEqualTo("清洗中，不可修改");
        assertThat(call(ADMIN, delete("/chunk/{id}", id)).path("msg").asText()).isEqualTo("清洗中，不可删除");

        // State 2 stores its end time and reason and allows redo. The redo publishes the extract
        // again, making it the second message for this chunk.
        etlResult(id, 2, 2000L, "bad file");
        Map<String, Object> etl = jdbc.queryForMap("SELECT update_time, reason FROM etl WHERE id = ?", id);
        assertThat(etl).containsEntry("update_time", 2000L).containsEntry("reason", "bad file");
        assertThat(call(ADMIN, post("/chunk/etl/redo/{id}", id)).path("code").asInt()).isZero();
        assertThat(published(etlTask, "chunkId", id, 2).get(1).path("objectName").asText()).isEqualTo("http://oss/d-guarded.csv");

        // State 3 shows up as the chunk's endTime. A release schedule bound to the chunk then
        // blocks update and delete.
        etlResult(id, 3, 3000L, "");
        assertThat(call(ALICE, get("/chunk/{id}", id)).path("data").path("endTime").asLong()).isEqualTo(3000L);
        long fire = LocalDate.now(ZONE).plusDays(1).atTime(12, 0).atZone(ZONE).toInstant().toEpochMilli();
        call(ADMIN, post("/release/schedule"), Map.of("fireTime", fire, "chunkId", id, "competitionId", cid, "season", 1));
        assertThat(call(ADMIN, put("/chunk"), Map.of("id", id, "submitLimit", 2)).path("msg").asText()).isEqualTo("区块已绑定回放任务，不可修改");
        assertThat(call(ADMIN, delete("/chunk/{id}", id)).path("msg").asText()).isEqualTo("区块已绑定回放任务，不可删除");

        // Deleting the schedule first lets the chunk delete go through, and that delete also
        // removes the etl row.
        long rid = call(ALICE, get("/release/schedule/chunk/{id}", id)).path("data").get(0).path("id").asLong();
        assertThat(call(ADMIN, delete("/release/schedule/{id}", rid)).path("data").asInt()).isEqualTo(1);
        assertThat(call(ADMIN, delete("/chunk/{id}", id)).path("data").asInt()).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM etl WHERE id = ?", Integer.class, id)).isZero();
    }

    @Test
    void releaseSchedulesAreStoredPublishedAggregatedAndUpdatedFromResults() throws Exception {
        long cid = IdGenerator.id();
        long chunkId = addChunk(cid, "replayed");
        // Two days ahead at 9:00, in milliseconds.
        long fire = LocalDate.now(ZONE).plusDays(2).atTime(9, 0).atZone(ZONE).toInstant().toEpochMilli();
        Map<String, Object> s = Map.of("fireTime", fire, "chunkId", chunkId, "competitionId", cid, "season", 1);
        assertThat(call(ADMIN, post("/release/schedule"), s).path("data").asInt()).isEqualTo(1);

        JsonNode all = call(ALICE, get("/release/schedule/{cid}/1", cid)).path("data");
        assertThat(all).hasSize(1);
        long rid = all.get(0).path("id").asLong();
        assertThat(all.get(0).path("state").asInt()).isZero();
        assertThat(call(ALICE, get("/release/schedule/{cid}/1/1/10", cid)).path("data").path("total").asInt()).isEqualTo(1);
        assertThat(call(ALICE, get("/release/schedule/chunk/{id}", chunkId)).path("data")).hasSize(1);

        // The schedule message carries the chunk's epoch as midnight in seconds, its MMdd day and
        // the fire time.
        JsonNode msg = published(releaseSchedule, "id", rid, 1).get(0);
        assertThat(msg.path("chunkId").asLong()).isEqualTo(chunkId);
        assertThat(msg.path("epoch").asLong()).isEqualTo(DAY.atStartOfDay(ZONE).toEpochSecond());
        assertThat(msg.path("mmdd").asText()).isEqualTo(MMDD.format(DAY));
        assertThat(msg.path("fireTime").asLong()).isEqualTo(fire);

        Map<String, Object> sameDay = new HashMap<>(s);
        // One hour later on the same day is refused.
        sameDay.put("fireTime", fire + 3_600_000L);
        assertThat(call(ADMIN, post("/release/schedule"), sameDay).path("msg").asText()).isEqualTo("同一天只能创建一个回放任务");
        // A schedule without chunkId fails validation.
        JsonNode noChunk = call(ADMIN, post("/release/schedule"), Map.of("fireTime", fire, "competitionId", cid, "season", 1));
        assertThat(noChunk.path("msg").asText()).contains("请选择区块");

        // An update with only the id still succeeds.
        assertThat(call(ADMIN, put("/release/schedule"), Map.of("id", rid)).path("code").asInt()).isZero();
        assertThat(call(ADMIN, put("/release/schedule"), Map.of("id", rid, "fireTime", fire + 60_000L)).path("data").asInt()).isEqualTo(1);
        assertThat(call(ALICE, get("/release/schedule/{id}", rid)).path("data").path("fireTime").asLong()).isEqualTo(fire + 60_000L);

        // Two score rows are inserted directly for this release, so the aggregate below must
        // report scoreCount 2.
        for (int i = 0; i < 2; i++) {
            jdbc.update("INSERT INTO score (competition_id, season, team_id, score, release_id) VALUES (?, 1, ?, 0.5, ?)", cid, IdGenerator.id(), rid);
        }
        JsonNode aggr = call(ALICE, get("/release/schedule/aggr/{cid}/1/1/10", cid)).path("data");
        assertThat(aggr.path("total").asInt()).isEqualTo(1);
        JsonNode a = aggr.path("list").get(0);
        assertThat(a.path("scoreCount").asInt()).isEqualTo(2);
        assertThat(a.path("chunk").path("id").asLong()).isEqualTo(chunkId);
        assertThat(a.path("chunk").path("etl").path("state").asInt()).isZero();

        // The result's state, timestamp and reason should land on the schedule as state,
        // updateTime and reason.
        kafka.send(releaseResult, JSON.writeValueAsString(Map.of("releaseId", rid, "state", 2, "timestamp", 5000L, "reason", "done")));
        assertThat(await(() -> jdbc.queryForObject("SELECT state FROM release_schedule WHERE id = ?", Integer.class, rid), 2)).isEqualTo(2);
        JsonNode got = call(ALICE, get("/release/schedule/{id}", rid)).path("data");
        assertThat(got.path("updateTime").asLong()).isEqualTo(5000L);
        assertThat(got.path("reason").asText()).isEqualTo("done");
    }
}
