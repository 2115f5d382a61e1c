/*
 * Integration tests for scores and the rank board. Scores are posted directly or derived from
 * stored answers, then read per team, exported as a workbook, summed into a board and imported
 * back from CSV or Excel. A competition and its season are made through the API by competition,
 * while team, release and answer insert rows with JdbcTemplate to set up teams, release windows
 * and answers directly. Each test makes its own competition or ids with IdGenerator, so its rows
 * stay apart from those of other tests. Workbook responses are fetched by bytes and turned into
 * text rows by rows for cell-by-cell checks.
 */
package com.ralvalia.score;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalia.IntegrationTest;
import com.ralvalia.id.IdGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class ScoreRankTest extends IntegrationTest {

    /**
     * One hour in milliseconds, the unit for the release window and the season times.
     */
    private static final long HOUR = 3_600_000L;

    @Autowired
    private JdbcTemplate jdbc;


    /**
     * Holds the reference answer file that the chunk's answer_info points to by file URI.
     */
    @TempDir
    Path tmp;

    @Test
    void scoresAreAddedAndReadByTeam() throws Exception {
        long cid = IdGenerator.id(), tid = IdGenerator.id();
        // The two scores get submit times 1_000_000 and 1_000_001 from addScores, and data 2 is
        // the count saved.
        assertThat(addScores(cid, Map.of(tid, List.of(0.5, 0.75)))).isEqualTo(2);

        // The higher score, 0.75, was sent second, so index 1 holds 0.5 with the first time,
        // 1_000_000.
        JsonNode scores = call(ADMIN, get("/score/{cid}/0/{tid}", cid, tid)).path("data");
        assertThat(scores).hasSize(2);
        assertThat(scores.get(0).path("score").asDouble()).isEqualTo(0.75);
        assertThat(scores.get(1).path("submitTime").asLong()).isEqualTo(1_000_000L);
    }

    @Test
    void answersOfTheReplayWindowAreMarkedStoredAndRemovedByRelease() throws Exception {
        long cid = competition();
        long a = team(cid, "队A", ALICE), b = team(cid, "队B", CAROL), c = team(cid, "队C", BOB);
        // The reference answer is 1,2,3,5, and the chunk's answer_info carries this file's URI as
        // downloadUrl.
        Path reference = Files.writeString(tmp.resolve("ref.csv"), "1,2,3,5");
        // fire is ten hours in the past, so the window from fire to fire+HOUR has already closed.
        long epoch = 1_700_000_000L, fire = System.currentTimeMillis() - 10 * HOUR;
        long chunk = IdGenerator.id();
        jdbc.update("INSERT INTO chunk (id, name, answer_info, competition_id, season, epoch, create_time, end_time) VALUES (?,?,?,?,?,?,?,?)",
                chunk, "c1", "{\"downloadUrl\":\"" + reference.toUri() + "\"}", cid, 0, epoch, fire, epoch + 3600);
        // empty fires five hours before rid, and its one-hour window holds none of the answers
        // below.
        long rid = release(cid, chunk, fire), empty = release(cid, chunk, fire - 5 * HOUR);
        // Team a gets three of the four values right and scores 0.75, team b matches and scores
        // 1.0, and both of team c's answers fall outside the window, so make stores 2 scores.
        answer(cid, a, "1,2,3,4", fire + 1000);
        answer(cid, b, "1,2,3,5", fire + 2000);
        answer(cid, c, "1,2,3,5", fire + HOUR + 1000);   // after the window
        answer(cid, c, "1,2,3,5", fire - 1000);          // before it

        assertThat(call(ADMIN, post("/score/make/{rid}", rid)).path("data").asInt()).isEqualTo(2);
        JsonNode sb = call(ADMIN, get("/score/{cid}/0/{tid}", cid, b)).path("data");
        assertThat(sb).hasSize(1);
        assertThat(sb.get(0).path("score").asDouble()).isEqualTo(1.0);
        // A stored score records its release and takes the answer's create time as submitTime.
        assertThat(sb.get(0).path("releaseId").asLong()).isEqualTo(rid);
        assertThat(sb.get(0).path("submitTime").asLong()).isEqualTo(fire + 2000);
        assertThat(call(ADMIN, get("/score/{cid}/0/{tid}", cid, a)).path("data").get(0).path("score").asDouble()).isEqualTo(0.75);
        assertThat(call(ADMIN, get("/score/{cid}/0/{tid}", cid, c)).path("data")).isEmpty();
        // The earlier release finds no answers in its window and stores nothing.
        assertThat(call(ADMIN, post("/score/make/{rid}", empty)).path("data").asInt()).isZero();

        // export: one row a score, the team's name and the formatted submit time
        List<List<String>> sheet = rows(bytes(post("/score/export/{cid}/0", cid)));
        // The header plus the two stored scores makes three rows. The order of a and b is not
        // fixed, so the first data row may be either team.
        assertThat(sheet.get(0)).containsExactly("团队ID", "团队名称", "得分", "提交时间", "扩展信息");
        assertThat(sheet).hasSize(3);
        assertThat(sheet.get(1).get(0)).isIn(String.valueOf(a), String.valueOf(b));
        assertThat(sheet.get(1).get(1)).isIn("队A", "队B");
        assertThat(sheet.get(1).get(3)).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
        assertThat(sheet.get(1).get(4)).isEqualTo("{}");

        // Removing by release deletes both scores; a second removal finds none bound and is
        // refused with code 1.
        assertThat(call(ADMIN, delete("/score/remove/release/{rid}", rid)).path("data").asInt()).isEqualTo(2);
        JsonNode again = call(ADMIN, delete("/score/remove/release/{rid}", rid));
        assertThat(again.path("code").asInt()).isEqualTo(1);
        assertThat(again.path("msg").asText()).contains("无绑定的成绩");
    }

    @Test
    void theBoardRanksTheTotalsAgainstThePreviousBoard() throws Exception {
        long cid = competition();
        // Generating a board before any score exists is refused with code 1.
        JsonNode none = call(ADMIN, post("/rank/{cid}/0", cid));
        assertThat(none.path("code").asInt()).isEqualTo(1);
        assertThat(none.path("msg").asText()).isEqualTo("未查询到成绩, 无法生成排行榜");

        // Team a has ALICE leading and BOB, and totals 0.5+0.75 = 1.25 over 2 submissions; team b
        // has 1.0. Team a therefore ranks first and the board has 2 rows.
        long a = team(cid, "队A", ALICE, BOB), b = team(cid, "队B", CAROL);
        addScores(cid, Map.of(a, List.of(0.5, 0.75), b, List.of(1.0)));
        assertThat(call(ADMIN, post("/rank/{cid}/0", cid)).path("data").asInt()).isEqualTo(2);
        JsonNode first = call(ALICE, get("/rank/{cid}/0/1/10", cid)).path("data");
        assertThat(first.path("total").asInt()).isEqualTo(2);
        JsonNode top = first.path("list").get(0);
        assertThat(top.path("teamId").asLong()).isEqualTo(a);
        assertThat(top.path("ranking").asInt()).isEqualTo(1);
        assertThat(top.path("score").asDouble()).isEqualTo(1.25);
        assertThat(top.path("submitNum").asInt()).isEqualTo(2);
        assertThat(top.path("teamName").asText()).isEqualTo("队A");
        assertThat(top.path("teamMember").asText()).isEqualTo("alice,bob");
        // With no earlier board, rankOffset is null, and competitionId is left out of the row
        // JSON.
        assertThat(top.path("rankOffset").isNull()).isTrue();
        assertThat(top.has("competitionId")).isFalse();

        // Another 1.0 lifts b to 2.0, past a's 1.25. Regenerating compares with the previous
        // board, so b moved from 2 to 1 (offset 1) and a from 1 to 2 (offset -1).
        addScores(cid, Map.of(b, List.of(1.0)));
        call(ADMIN, post("/rank/{cid}/0", cid));
        JsonNode second = call(ALICE, get("/rank/{cid}/0/1/10", cid)).path("data");
        assertThat(second.path("total").asInt()).isEqualTo(2);
        assertThat(second.path("list").get(0).path("teamId").asLong()).isEqualTo(b);
        assertThat(second.path("list").get(0).path("rankOffset").asInt()).isEqualTo(1);
        assertThat(second.path("list").get(1).path("rankOffset").asInt()).isEqualTo(-1);
        // The teamName filter matches part of a name; A matches only team a's name here.
        JsonNode filtered = call(ALICE, get("/rank/{cid}/0/1/10", cid).param("teamName", "A")).path("data");
        assertThat(filtered.path("total").asInt()).isEqualTo(1);

        // The aggr board pages the same ranking with the team object and the leader's company, so
        // index 1 is team a.
        JsonNode aggr = call(ALICE, get("/rank/aggr/{cid}/0/1/10", cid)).path("data");
        assertThat(aggr.path("total").asInt()).isEqualTo(2);
        assertThat(aggr.path("list").get(1).path("team").path("name").asText()).isEqualTo("队A");
        assertThat(aggr.path("list").get(1).path("leaderCompany").asText()).isEqualTo("甲公司");
        assertThat(aggr.path("list").get(0).path("leaderCompany").asText()).isEqualTo("丙大学");

        // The per-team read gives a's row on the latest board, now second.
        JsonNode mine = call(ALICE, get("/rank/{cid}/0/{tid}", cid, a)).path("data");
        assertThat(mine.path("ranking").asInt()).isEqualTo(2);
        assertThat(mine.path("score").asDouble()).isEqualTo(1.25);

        // a member without a profile is named by username; a leader the admin service no longer knows has no company
        long f = team(cid, "队F", FRANK);
        addScores(cid, Map.of(f, List.of(0.1)));
        call(ADMIN, post("/rank/{cid}/0", cid));
        // Team f is third with 0.1, behind 2.0 and 1.25, so its row is at index 2.
        assertThat(call(ALICE, get("/rank/{cid}/0/1/10", cid)).at("/data/list/2/teamMember").asText()).isEqualTo("frank");
        // The id written here is the same unknown id that TeamTest keeps as GONE.
        jdbc.update("UPDATE team SET leader_id = ? WHERE id = ?", 1000000000000000099L, f);
        JsonNode gone = call(ALICE, get("/rank/aggr/{cid}/0/1/10", cid)).at("/data/list/2");
        assertThat(gone.path("team").path("name").asText()).isEqualTo("队F");
        assertThat(gone.path("leaderCompany").isNull()).isTrue();

        // a scored team dissolved since (its only member joined another team) keeps its row, without a name
        jdbc.update("DELETE FROM team WHERE id = ?", f);
        // The scores outlive the team row, so regenerating still yields 3 rows, and f stays third
        // with a null name.
        assertThat(call(ADMIN, post("/rank/{cid}/0", cid)).path("data").asInt()).isEqualTo(3);
        JsonNode dissolved = call(ALICE, get("/rank/{cid}/0/1/10", cid)).at("/data/list/2");
        assertThat(dissolved.path("teamId").asLong()).isEqualTo(f);
        assertThat(dissolved.path("teamName").isNull()).isTrue();
    }

    @Test
    void theBoardIsImportedAndExported() throws Exception {
        // a and b are fresh ids with no team rows, so names and members come only from the file.
        long cid = competition(), a = IdGenerator.id(), b = IdGenerator.id();
        // b is listed first with 0.75 and a second with 0.5, and the board ranks them b then a.
        String csv = "团队ID,团队名称,成员,分数,提交次数\n" + b + ",team-b,carol,0.75,2\n" + a + ",team-a,alice,0.5,1\n";
        assertThat(importRank(cid, "rank.csv", csv.getBytes(StandardCharsets.UTF_8)).path("data").asInt()).isEqualTo(2);
        JsonNode mine = call(ALICE, get("/rank/{cid}/0/{tid}", cid, a)).path("data");
        assertThat(mine.path("ranking").asInt()).isEqualTo(2);
        assertThat(mine.path("score").asDouble()).isEqualTo(0.5);
        assertThat(mine.path("teamName").asText()).isEqualTo("team-a");

        byte[] xlsx = bytes(post("/rank/export/{cid}/0", cid));
        List<List<String>> sheet = rows(xlsx);
        assertThat(sheet.get(0)).containsExactly("排名", "团队名称", "成员", "分数", "提交次数");
        assertThat(sheet.get(1)).containsExactly("1", "team-b", "carol", "0.75", "2");
        assertThat(sheet.get(2)).containsExactly("2", "team-a", "alice", "0.5", "1");

        // an Excel file is read by its header names: the export with 团队ID (text cells) in place of 排名
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(xlsx)); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet first = wb.getSheetAt(0);
            // Only column 0 is rewritten in place; the other cells keep the values that were
            // exported.
            first.getRow(0).getCell(0).setCellValue("团队ID");
            first.getRow(1).getCell(0).setCellValue(String.valueOf(b));
            first.getRow(2).getCell(0).setCellValue(String.valueOf(a));
            wb.write(out);
            xlsx = out.toByteArray();
        }
        // The 2 ms pause keeps the second import's timestamps apart from those of the first.
        Thread.sleep(2);
        assertThat(importRank(cid, "rank.xlsx", xlsx).path("data").asInt()).isEqualTo(2);
        JsonNode imported = call(ALICE, get("/rank/{cid}/0/1/10", cid)).path("data").path("list");
        assertThat(imported.get(0).path("teamName").asText()).isEqualTo("team-b");
        assertThat(imported.get(0).path("teamId").asLong()).isEqualTo(b);
        assertThat(imported.get(0).path("score").asDouble()).isEqualTo(0.75);
        assertThat(imported.get(1).path("submitNum").asInt()).isEqualTo(1);

        // A multipart request without a file, a .txt name, and a CSV holding only the header are
        // each refused with their own message.
        assertThat(call(ADMIN, multipart("/rank/import/{cid}/0", cid)).path("msg").asText()).isEqualTo("文件未上传");
        assertThat(importRank(cid, "rank.txt", csv.getBytes(StandardCharsets.UTF_8)).path("msg").asText())
                .isEqualTo("导入文件格式错误, 仅支持.csv .xls .xlsx");
        assertThat(importRank(cid, "rank.csv", "团队ID,团队名称,成员,分数,提交次数\n".getBytes(StandardCharsets.UTF_8)).path("msg").asText())
                .isEqualTo("无可导入的数据");
    }

    /**
     * The content type is left null, so the file name's extension carries the format.
     */
    private JsonNode importRank(long cid, String name, byte[] content) throws Exception {
        return call(ADMIN, multipart("/rank/import/{cid}/0", cid).file(new MockMultipartFile("file", name, null, content)));
    }

    /**
     * Flattens the team-to-scores map into one POST body, all in season 0 with extra set to {}.
     * submitTime starts at 1_000_000 and rises by one per score in the map's iteration order,
     * which Map.of does not fix across teams. Returns data, the count saved.
     */
    private int addScores(long cid, Map<Long, List<Double>> scores) throws Exception {
        List<Map<String, Object>> body = new ArrayList<>();
        long time = 1_000_000L;
        for (Map.Entry<Long, List<Double>> e : scores.entrySet()) {
            for (Double s : e.getValue()) {
                body.add(Map.of("competitionId", cid, "season", 0, "teamId", e.getKey(), "score", s, "submitTime", time++, "extra", "{}"));
            }
        }
        return call(ADMIN, post("/score"), body).path("data").asInt();
    }

    /**
     * Creates a competition with its deadline 100 hours ahead and one season spanning now, and
     * asserts that both calls succeed. The fresh id in the name makes each call's name distinct.
     */
    private long competition() throws Exception {
        long now = System.currentTimeMillis();
        JsonNode competition = call(ADMIN, post("/competition"), Map.of("name", "成绩赛" + IdGenerator.id(), "deadline", now + 100 * HOUR));
        assertThat(competition.path("code").asInt()).as(competition.toString()).isZero();
        JsonNode season = call(ADMIN, post("/season"), Map.of("competitionId", competition.path("data").asLong(), "name", "初赛",
                "start", now - 100 * HOUR, "end", now + 100 * HOUR,
                "script", "{\"downloadUrl\":\"http://127.0.0.1/script/score.py\"}", "scriptArgs", "[{\"key\":\"k\",\"value\":\"1\"}]"));
        assertThat(season.path("code").asInt()).as(season.toString()).isZero();
        return competition.path("data").asLong();
    }

    /** A complete team of the given users, the first one leading (rows of the team and member tables). */
    private long team(long cid, String name, long... users) {
        long tid = IdGenerator.id(), now = System.currentTimeMillis();
        // size is the user count and completed is 1; users must hold at least one id, since
        // users[0] becomes leader_id.
        jdbc.update("INSERT INTO team (id, competition_id, name, leader_id, size, season, completed, create_time) VALUES (?,?,?,?,?,?,?,?)",
                tid, cid, name, users[0], users.length, 0, 1, now);
        for (int i = 0; i < users.length; i++) {
            // Members get create times now, now+1 and so on, so the leader's row is earliest, and
            // only index 0 has leader set to 1.
            jdbc.update("INSERT INTO member (id, competition_id, team_id, user_id, leader, create_time) VALUES (?,?,?,?,?,?)",
                    IdGenerator.id(), cid, tid, users[i], i == 0 ? 1 : 0, now + i);
        }
        return tid;
    }

    /**
     * A release_schedule row in state 0 whose create time equals its fire time.
     */
    private long release(long cid, long chunk, long fire) {
        long id = IdGenerator.id();
        jdbc.update("INSERT INTO release_schedule (id, fire_time, state, chunk_id, competition_id, season, create_time) VALUES (?,?,?,?,?,?,?)",
                id, fire, 0, chunk, cid, 0, fire);
        return id;
    }

    /**
     * The create_time is the time that make compares with the release window and later reports as
     * submitTime.
     */
    private void answer(long cid, long tid, String content, long time) {
        jdbc.update("INSERT INTO answer (id, competition_id, season, team_id, content, create_time) VALUES (?,?,?,?,?,?)",
                IdGenerator.id(), cid, 0, tid, content, time);
    }

    /**
     * Works like a call as ADMIN but returns the body bytes, for workbook downloads.
     */
    private byte[] bytes(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.header("user_info", userInfo(ADMIN))).andReturn().getResponse().getContentAsByteArray();
    }

    /** The first sheet of a workbook as text, one list a row. */
    private static List<List<String>> rows(byte[] xlsx) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        DataFormatter format = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(xlsx))) {
            Sheet sheet = workbook.getSheetAt(0);
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                // getLastCellNum is one past the last cell, and absent cells become empty strings
                // so that column indexes stay aligned.
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    cells.add(row.getCell(i) == null ? "" : format.formatCellValue(row.getCell(i)));
                }
                rows.add(cells);
            }
        }
        return rows;
    }
}
