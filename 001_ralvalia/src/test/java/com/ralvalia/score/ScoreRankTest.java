package com.ralvalia.score;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalia.IntegrationTest;
import com.ralvalia.id.IdGenerator;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class ScoreRankTest extends IntegrationTest {

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void scoresAreAddedAndReadByTeam() throws Exception {
        long cid = IdGenerator.id(), tid = IdGenerator.id();
        JsonNode added = call(ADMIN, post("/score"), List.of(
                Map.of("competitionId", cid, "season", 0, "teamId", tid, "score", 0.5, "submitTime", 1000L, "extra", "{}"),
                Map.of("competitionId", cid, "season", 0, "teamId", tid, "score", 0.75, "submitTime", 2000L, "extra", "{}")));
        assertThat(added.path("data").asInt()).isEqualTo(2);

        JsonNode scores = call(ADMIN, get("/score/{cid}/0/{tid}", cid, tid)).path("data");
        assertThat(scores).hasSize(2);
        assertThat(scores.get(0).path("score").asDouble()).isEqualTo(0.75);
        assertThat(scores.get(1).path("submitTime").asLong()).isEqualTo(1000L);
    }
}
