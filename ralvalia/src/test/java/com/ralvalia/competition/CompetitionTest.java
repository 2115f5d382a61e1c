/*
 * Drives the competition, season, dataset, like, registration, ticket and external-account
 * endpoints end to end, asserting on the JSON envelope each call returns. The private helpers
 * build the fixtures the tests need in a fixed order: a competition, then its seasons, then one
 * dataset per season, and only then a publish. `ok` and `refused` unwrap every response, so each
 * test reads as a chain of allowed and rejected calls. The tests seed their own rows with fresh
 * names and filter pages by id, so they do not depend on the other tests' data, and one test
 * writes straight to the database through `jdbc`.
 */
package com.ralvalia.competition;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalia.IntegrationTest;
import com.ralvalia.cms.competition.dataset.token.JwtProperties;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

class CompetitionTest extends IntegrationTest {

    private static final long DAY = 86_400_000L;
    /**
     * Read once when the class loads, so every deadline, season bound and expected sort position
     * in this class is an offset from the same instant.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * A JSON string, not a structure: datasets store it as text, and its downloadUrl field is what
     * outsiders must not see.
     */
    private static final String FILES = "[{\"name\":\"train.csv\",\"size\":10,\"downloadUrl\":\"http://oss/train.csv\"}]";

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    JwtProperties jwt;

    private long competition(long user, long bonus, long end) throws Exception {
        // A random UUID keeps each name unique, because a second competition with an existing name
        // is refused.
        Map<String, Object> c = Map.of("name", "赛事-" + UUID.randomUUID(), "deadline", NOW + DAY, "end", end, "bonus", bonus);
        return ok(call(user, post("/competition"), c)).asLong();
    }

    private long season(long cid, long start) throws Exception {
        // Each season lasts exactly one day from its start.
        Map<String, Object> s = Map.of("competitionId", cid, "name", "赛季", "start", start, "end", start + DAY);
        return ok(call(ADMIN, post("/season"), s)).asLong();
    }

    private long dataset(long cid, int season) throws Exception {
        return ok(call(ADMIN, post("/competition/dataset"), Map.of("competitionId", cid, "season", season, "fileInfo", FILES))).asLong();
    }

    /**
     * Applying is followed by polling the user's team lookup up to 50 times, 100 ms apart (about 5
     * seconds). The loop stops as soon as the lookup returns code 0. If it never does, the method
     * returns without failing, and the later assertions report the problem.
     */
    private void apply(long user, long cid) throws Exception {
        ok(call(user, post("/competition/apply/" + cid)));
        for (int i = 0; i < 50 && call(user, get("/team/my/" + cid)).path("code").asInt() != 0; i++) {
            Thread.sleep(100);
        }
    }

    private static JsonNode ok(JsonNode r) {
        // The whole response becomes the failure description, so a failing call shows its error
        // message.
        assertThat(r.path("code").asInt()).as(r.toString()).isZero();
        return r.path("data");
    }

    /**
     * A rejection is code 1 plus a message that contains the given text, so the message may carry
     * more wording around it.
     */
    private static void refused(JsonNode r, String msg) {
        assertThat(r.path("code").asInt()).as(r.toString()).isEqualTo(1);
        assertThat(r.path("msg").asText()).contains(msg);
    }

    private JsonNode competitionOf(long cid) throws Exception {
        return ok(call(ALICE, get("/competition/" + cid)));
    }

    @Test
    void createUpdateAndDeleteACompetition() throws Exception {
        long mine = competition(SPONSOR, 100, NOW + DAY);
        JsonNode c = competitionOf(mine);
        // The sponsor's own competition starts in state 0, while one created by the admin starts
        // in state 3.
        assertThat(c.path("state").asInt()).isZero();
        assertThat(c.path("createUser").asLong()).isEqualTo(SPONSOR);
        long admins = competition(ADMIN, 100, NOW + DAY);
        assertThat(competitionOf(admins).path("state").asInt()).isEqualTo(3);

        // the page leaves out the name of a creator who has none (dave is not certified)
        long daves = competition(DAVE, 100, NOW + DAY);
        // A page size of 999 on page 1, filtered to state 0, so the freshly created row is almost
        // certainly included.
        JsonNode page = ok(call(ADMIN, get("/competition/1/999").param("state", "0")));
        // `findParents` collects every object with an id field at any depth, and the filter keeps
        // only Dave's row.
        JsonNode row = page.findParents("id").stream().filter(r -> r.path("id").asLong() == daves).findAny().orElseThrow();
        assertThat(row.at("/attachments/createUser").isMissingNode()).isTrue();

        // Only the name matters here. Reusing an existing name is refused even when the other
        // fields are minimal.
        Map<String, Object> same = Map.of("name", c.path("name").asText(), "deadline", NOW);
        refused(call(ADMIN, post("/competition"), same), "竞赛名称已存在");

        // Backed by a HashMap because the same body is changed and sent again below, which an
        // immutable `Map.of` would not allow.
        Map<String, Object> body = new HashMap<>(Map.of("id", mine, "name", c.path("name").asText() + "-改", "deadline", NOW, "bonus", 7));
        assertThat(ok(call(SPONSOR, put("/competition"), body)).asInt()).isEqualTo(1);
        assertThat(competitionOf(mine).path("bonus").asInt()).isEqualTo(7);
        // Renaming to another competition's name is refused on update as well as on create.
        body.put("name", competitionOf(admins).path("name").asText());
        refused(call(SPONSOR, put("/competition"), body), "竞赛名称已存在");

        // submitted for review: the sponsor may no longer change it, the admin may
        assertThat(ok(call(SPONSOR, put("/competition/commit/" + mine))).asInt()).isEqualTo(1);
        // Committing moves the competition to state 1, where sponsor edits are refused and admin
        // edits still succeed.
        assertThat(competitionOf(mine).path("state").asInt()).isEqualTo(1);
        body.put("name", "赛事-" + UUID.randomUUID());
        refused(call(SPONSOR, put("/competition"), body), "禁止修改");
        assertThat(ok(call(ADMIN, put("/competition"), body)).asInt()).isEqualTo(1);

        assertThat(ok(call(ADMIN, delete("/competition/" + mine))).asInt()).isEqualTo(1);
        // After deletion the data is either JSON null, which counts as a value node, or absent.
        assertThat(competitionOf(mine).isValueNode() || competitionOf(mine).isMissingNode()).isTrue();
    }

    @Test
    void publishNeedsSeasonsWithDatasetsAndRevokeReturnsToTheCreatorsState() throws Exception {
        long cid = competition(SPONSOR, 100, NOW + DAY);
        // Publishing is checked in order: first seasons must exist, then every season needs a
        // dataset. Each fixture added here clears exactly one refusal.
        refused(call(ADMIN, put("/competition/publish/" + cid)), "请添加赛季信息");
        season(cid, NOW);
        refused(call(ADMIN, put("/competition/publish/" + cid)), "请为每个赛季添加数据集");
        dataset(cid, 0);
        assertThat(ok(call(ADMIN, put("/competition/publish/" + cid))).asInt()).isEqualTo(1);
        assertThat(competitionOf(cid).path("state").asInt()).isEqualTo(4);

        // Revoking a published competition sends it to state 1 when a sponsor created it, but to
        // state 3 when the admin created it.
        ok(call(ADMIN, put("/competition/revoke/" + cid)));
        assertThat(competitionOf(cid).path("state").asInt()).isEqualTo(1);
        long admins = competition(ADMIN, 100, NOW + DAY);
        ok(call(ADMIN, put("/competition/revoke/" + admins)));
        assertThat(competitionOf(admins).path("state").asInt()).isEqualTo(3);
    }

    /**
     * Created by the admin, so publishing goes from state 3 to 4 without a commit step.
     */
    private long published(long bonus, long end) throws Exception {
        long cid = competition(ADMIN, bonus, end);
        season(cid, NOW);
        dataset(cid, 0);
        ok(call(ADMIN, put("/competition/publish/" + cid)));
        return cid;
    }

    /**
     * Reads one JSON pointer from each row of a page's list. `asLong` turns a missing value into
     * 0.
     */
    private static List<Long> values(JsonNode page, String path) {
        List<Long> l = new ArrayList<>();
        page.path("list").forEach(c -> l.add(c.at(path).asLong()));
        return l;
    }

    @Test
    void readsPreviewsPagesAndSortsPublishedCompetitions() throws Exception {
        // a has the smaller bonus but the later end, and b the reverse, so sorting by reward and
        // sorting by end put them in opposite orders.
        long a = published(5, NOW + 3 * DAY);
        long b = published(9, NOW + 2 * DAY);
        // One applicant on b gives its row one team and one participant in the counts checked
        // below.
        apply(ALICE, b);

        JsonNode preview = ok(call(ADMIN, get("/competition/preview/" + a)));
        assertThat(preview.path("id").asLong()).isEqualTo(a);
        assertThat(preview.at("/attachments/seasons/0/seq").asInt()).isZero();
        assertThat(preview.at("/attachments/dataset/0/fileInfo").asText()).contains("downloadUrl");

        JsonNode page = ok(call(ADMIN, get("/competition/1/100").param("state", "4")));
        // At least 2, because published competitions from other tests may also match state 4.
        assertThat(page.path("total").asInt()).isGreaterThanOrEqualTo(2);
        page.path("list").forEach(c -> assertThat(c.path("state").asInt()).isEqualTo(4));
        JsonNode row = page.findParents("id").stream().filter(c -> c.path("id").asLong() == b).findAny().orElseThrow();
        assertThat(row.at("/attachments/teamNum").asInt()).isEqualTo(1);
        assertThat(row.at("/attachments/participantNum").asInt()).isEqualTo(1);
        assertThat(row.at("/attachments/createUser").asText()).isEqualTo("admin");

        // sort=0 yields ascending order and sort=1 descending, as the assertions on each field
        // show.
        JsonNode byReward = ok(call(ALICE, get("/competition/published/1/999").param("field", "reward").param("sort", "0")));
        assertThat(values(byReward, "/bonus")).isSorted().contains(5L, 9L);
        JsonNode byEnd = ok(call(ALICE, get("/competition/published/1/999").param("field", "end").param("sort", "1")));
        List<Long> ends = values(byEnd, "/end");
        assertThat(ends).isSortedAccordingTo((x, y) -> Long.compare(y, x));
        // With descending ends, a (NOW+3 days) must come before b (NOW+2 days).
        assertThat(ends.indexOf(NOW + 3 * DAY)).isLessThan(ends.indexOf(NOW + 2 * DAY));
        JsonNode byTeam = ok(call(ALICE, get("/competition/published/1/999").param("field", "team").param("sort", "1")));
        assertThat(values(byTeam, "/attachments/teamNum")).isSortedAccordingTo((x, y) -> Long.compare(y, x));
        JsonNode byDefault = ok(call(ALICE, get("/competition/published/1/2")));
        assertThat(byDefault.path("list")).hasSize(2);
        // The default query returns the same total as the reward-sorted one, so the sort field
        // changes only the order and filters nothing.
        assertThat(byDefault.path("total").asInt()).isEqualTo(byReward.path("total").asInt());
    }

    @Test
    void aggregatesDetailPublishedMineAndLiked() throws Exception {
        long cid = published(1, NOW + DAY);
        apply(BOB, cid);
        JsonNode detail = ok(call(BOB, get("/competition/aggr/" + cid)));
        assertThat(detail.at("/attachments/teamNum").asInt()).isEqualTo(1);
        assertThat(detail.at("/attachments/participantNum").asInt()).isEqualTo(1);
        assertThat(detail.at("/attachments/seasons")).hasSize(1);

        JsonNode pub = ok(call(BOB, get("/competition/aggr/pub/1/100").param("field", "reward")));
        // Every row on the aggregated published page has state 4.
        assertThat(pub.path("list").findValuesAsText("state")).containsOnly("4");
        // Page 1 of size 1 of Bob's competitions holds only the one he just applied to.
        JsonNode my = ok(call(BOB, get("/competition/aggr/my/1/1")));
        assertThat(my.at("/list/0/id").asLong()).isEqualTo(cid);
        assertThat(my.at("/list/0/attachments/teamNum").asInt()).isEqualTo(1);

        // Carol likes the competition, and it then heads her aggregated liked page.
        ok(call(CAROL, post("/competition/collection/" + cid)));
        JsonNode liked = ok(call(CAROL, get("/competition/aggr/like/1/1")));
        assertThat(liked.at("/list/0/id").asLong()).isEqualTo(cid);
        assertThat(liked.path("total").asInt()).isPositive();
    }

    @Test
    void likeAndUnlike() throws Exception {
        long cid = competition(ADMIN, 1, NOW);
        // Before any like, the lookup returns data that is not an object.
        assertThat(ok(call(ALICE, get("/competition/collection/" + cid))).isObject()).isFalse();
        assertThat(ok(call(ALICE, post("/competition/collection/" + cid))).asInt()).isEqualTo(1);
        refused(call(ALICE, post("/competition/collection/" + cid)), "该用户已收藏此竞赛");
        JsonNode like = ok(call(ALICE, get("/competition/collection/" + cid)));
        assertThat(like.path("competitionId").asLong()).isEqualTo(cid);
        assertThat(like.path("userId").asLong()).isEqualTo(ALICE);
        assertThat(ok(call(ALICE, delete("/competition/collection/" + cid))).asInt()).isEqualTo(1);
        refused(call(ALICE, delete("/competition/collection/" + cid)), "该用户未收藏此竞赛");
        // An id with no competition behind it is refused for both like and unlike.
        refused(call(ALICE, post("/competition/collection/1234567890123456789")), "竞赛不存在");
        refused(call(ALICE, delete("/competition/collection/1234567890123456789")), "竞赛不存在");
    }

    @Test
    void applyRegistersAndMakesTheUsersOwnTeam() throws Exception {
        long cid = competition(ADMIN, 1, NOW + DAY);
        // Registration status is false before applying and true after.
        assertThat(ok(call(ALICE, get("/registration/competition/" + cid))).asBoolean()).isFalse();
        apply(ALICE, cid);
        assertThat(ok(call(ALICE, get("/registration/competition/" + cid))).asBoolean()).isTrue();
        JsonNode team = ok(call(ALICE, get("/team/my/" + cid)));
        assertThat(team.at("/team/leader/id").asLong()).isEqualTo(ALICE);
        assertThat(team.at("/team/competitionId").asLong()).isEqualTo(cid);
        assertThat(team.at("/members/0/userId").asLong()).isEqualTo(ALICE);
        // The applicant becomes the sole member and the leader (leader = 1) of a new team.
        assertThat(team.at("/members/0/leader").asInt()).isEqualTo(1);

        refused(call(ALICE, post("/competition/apply/" + cid)), "禁止重复申请");
        // Admin and sponsor accounts may not apply. Dave is refused for lacking real-name
        // verification, and Erin for having no bound phone.
        refused(call(ADMIN, post("/competition/apply/" + cid)), "非参赛用户");
        refused(call(SPONSOR, post("/competition/apply/" + cid)), "非参赛用户");
        refused(call(DAVE, post("/competition/apply/" + cid)), "未实名认证");
        refused(call(ERIN, post("/competition/apply/" + cid)), "未绑定手机");
    }

    @Test
    void seasonsAreNumberedInOrderAndOnlyTheLastIsDeleted() throws Exception {
        long cid = competition(ADMIN, 1, NOW + DAY);
        long s0 = season(cid, NOW);
        long s1 = season(cid, NOW + DAY);
        List<Map<String, Object>> batch = List.of(
                Map.of("competitionId", cid, "name", "二", "start", NOW + 2 * DAY, "end", NOW + 3 * DAY),
                Map.of("competitionId", cid, "name", "三", "start", NOW + 3 * DAY, "end", NOW + 4 * DAY));
        JsonNode ids = ok(call(ADMIN, post("/season/batch"), Map.of("seasons", batch)));
        assertThat(ids).hasSize(2);
        JsonNode seasons = ok(call(ADMIN, get("/season/competition/" + cid)));
        // Sequence numbers run 0 to 3 in creation order, and the batch continues after the two
        // single inserts.
        assertThat(seasons.findValuesAsText("seq")).containsExactly("0", "1", "2", "3");
        assertThat(seasons.findValuesAsText("name")).containsExactly("赛季", "赛季", "二", "三");

        dataset(cid, 3);
        // s1 has seq 1 and is not the last season, so deleting it is refused. ids[1] has seq 3,
        // and deleting it succeeds and takes its season-3 dataset with it.
        refused(call(ADMIN, delete("/season/" + s1)), "当前赛季不可删除");
        assertThat(ok(call(ADMIN, delete("/season/" + ids.get(1).asText()))).asInt()).isEqualTo(1);
        assertThat(ok(call(ADMIN, get("/competition/dataset/" + cid)))).isEmpty();
        assertThat(ok(call(ADMIN, get("/season/competition/" + cid)))).hasSize(3);

        // A single update can change the name and script without resending the competition or the
        // dates.
        assertThat(ok(call(ADMIN, put("/season"), Map.of("id", s0, "name", "初赛", "script", "{}"))).asInt()).isEqualTo(1);
        List<Map<String, Object>> renamed = List.of(
                Map.of("id", s1, "competitionId", cid, "name", "复赛", "start", NOW + DAY, "end", NOW + 5 * DAY),
                Map.of("id", ids.get(0).asLong(), "competitionId", cid, "name", "决赛", "start", NOW + 2 * DAY, "end", NOW + 6 * DAY));
        // The batch update reports the number of seasons it changed, here 2.
        assertThat(ok(call(ADMIN, put("/season/batch"), Map.of("seasons", renamed))).asInt()).isEqualTo(2);
        seasons = ok(call(ADMIN, get("/season/competition/" + cid)));
        assertThat(seasons.findValuesAsText("name")).containsExactly("初赛", "复赛", "决赛");
        assertThat(seasons.at("/0/script").asText()).isEqualTo("{}");
        // The batch update writes new ends. ids[0] is now the third remaining season, so its end
        // becomes NOW+6 days.
        assertThat(seasons.at("/2/end").asLong()).isEqualTo(NOW + 6 * DAY);

        // outsiders see the first season, members the seasons up to their team's, newest first
        assertThat(ok(call(BOB, get("/season/my/" + cid))).findValuesAsText("seq")).containsExactly("0");
        apply(ALICE, cid);
        long tid = ok(call(ALICE, get("/team/my/" + cid))).at("/team/id").asLong();
        // Moves Alice's team straight to season 1 in the database, so the visible range covers
        // seasons 0 and 1, with the newest listed first.
        jdbc.update("UPDATE team SET season = 1 WHERE id = ?", tid);
        assertThat(ok(call(ALICE, get("/season/my/" + cid))).findValuesAsText("seq")).containsExactly("1", "0");

        dataset(cid, 0);
        // Each season is paired with its datasets. Only the first season (seq 0) has one.
        JsonNode aggr = ok(call(ADMIN, get("/season/aggr/competition/" + cid)));
        assertThat(aggr).hasSize(3);
        assertThat(aggr.at("/0/season/name").asText()).isEqualTo("初赛");
        assertThat(aggr.at("/0/dataset")).hasSize(1);
        assertThat(aggr.at("/1/dataset")).isEmpty();
    }

    @Test
    void datasetsAreKeptPerSeasonAndHideTheirLinksFromOutsiders() throws Exception {
        long cid = competition(ADMIN, 1, NOW + DAY);
        season(cid, NOW);
        season(cid, NOW + DAY);
        long d0 = dataset(cid, 0);
        // The replace rewrites both the file name and its URL.
        Map<String, Object> changed = Map.of("id", d0, "competitionId", cid, "season", 0, "fileInfo", FILES.replace("train", "test"));
        assertThat(ok(call(ADMIN, put("/competition/dataset"), changed)).asInt()).isEqualTo(1);
        // An update without an id is refused before anything is written.
        refused(call(ADMIN, put("/competition/dataset"), Map.of("competitionId", cid, "season", 0)), "ID不能为空");

        JsonNode ids = ok(call(ADMIN, post("/competition/dataset/batch"),
                Map.of("datasets", List.of(Map.of("competitionId", cid, "season", 1, "fileInfo", FILES)))));
        long d1 = ids.get(0).asLong();
        List<Map<String, Object>> batch = List.of(Map.of("id", d1, "competitionId", cid, "season", 1, "fileInfo", "[]"));
        assertThat(ok(call(ADMIN, put("/competition/dataset/batch"), Map.of("datasets", batch))).asInt()).isEqualTo(1);
        JsonNode all = ok(call(ADMIN, get("/competition/dataset/" + cid)));
        // Datasets come back in season order: the edited season-0 file list first, then the
        // emptied season-1 list.
        assertThat(all.findValuesAsText("fileInfo")).containsExactly(FILES.replace("train", "test"), "[]");

        JsonNode outside = ok(call(BOB, get("/competition/dataset/" + cid + "/0")));
        // An outsider gets the season-0 file info with the file name but without the download
        // links. Asking for season 5, which does not exist, is refused.
        assertThat(outside.path("fileInfo").asText()).contains("test.csv").doesNotContain("downloadUrl");
        refused(call(BOB, get("/competition/dataset/" + cid + "/5")), "赛季信息不匹配");
        apply(ALICE, cid);
        // Once Alice has applied, the same request returns the links.
        assertThat(ok(call(ALICE, get("/competition/dataset/" + cid + "/0"))).path("fileInfo").asText()).contains("downloadUrl");

        assertThat(ok(call(ADMIN, delete("/competition/dataset/" + d1))).asInt()).isEqualTo(1);
        assertThat(ok(call(ADMIN, get("/competition/dataset/" + cid)))).hasSize(1);
    }

    @Test
    void membersGetATicketForTheirTeamsSeason() throws Exception {
        long cid = competition(ADMIN, 1, NOW + DAY);
        long end = NOW + 10 * DAY;
        // The season has no name. Its end, ten days out, becomes the ticket's expiry.
        ok(call(ADMIN, post("/season"), Map.of("competitionId", cid, "start", NOW, "end", end)));
        // Only a user who has applied gets a ticket.
        refused(call(CAROL, get("/competition/dataset/ticket/" + cid)), "用户未参赛或竞赛不存在");
        apply(CAROL, cid);
        String ticket = ok(call(CAROL, get("/competition/dataset/ticket/" + cid))).asText();
        long tid = ok(call(CAROL, get("/team/my/" + cid))).at("/team/id").asLong();

        // Parsing with the configured secret, as UTF-8 bytes, also checks the HS256 signature, so
        // a token signed with another key would throw here.
        Jws<Claims> jws = Jwts.parserBuilder().setSigningKey(Keys.hmacShaKeyFor(jwt.getSecret().getBytes(StandardCharsets.UTF_8)))
                .build().parseClaimsJws(ticket);
        assertThat(jws.getHeader().getAlgorithm()).isEqualTo("HS256");
        Claims claims = jws.getBody();
        assertThat(claims.getSubject()).isEqualTo(String.valueOf(tid));
        // JWT expiry is stored in whole seconds, so the milliseconds are cut off: an end of 12345
        // ms reads back as 12000.
        assertThat(claims.getExpiration().getTime()).isEqualTo(end / 1000 * 1000);
        // The custom ticket claim carries the competition id and the season as strings. A team
        // still in its first season gets "0".
        Map<?, ?> info = claims.get("ticket", Map.class);
        assertThat(info.get("cid")).isEqualTo(String.valueOf(cid));
        assertThat(info.get("season")).isEqualTo("0");
    }

    @Test
    void membersSeeTheirExternalAccountOnceItIsActivated() throws Exception {
        long cid = competition(ADMIN, 1, NOW + DAY);
        refused(call(BOB, get("/competition/dataset/account/" + cid)), "用户未参赛或竞赛不存在");
        apply(BOB, cid);
        // Before any import, a member has no account object.
        assertThat(ok(call(BOB, get("/competition/dataset/account/" + cid))).isObject()).isFalse();

        long tid = ok(call(BOB, get("/team/my/" + cid))).at("/team/id").asLong();
        // One CSV row maps Bob's team and user to the account name and credential that the next
        // call must return.
        String csv = "teamId,userId,username,credential\n" + tid + "," + BOB + ",bob-host,s3cret\n";
        MockMultipartFile file = new MockMultipartFile("file", "accounts.csv", "text/csv", csv.getBytes(StandardCharsets.UTF_8));
        assertThat(ok(call(ADMIN, multipart("/external/import/" + cid).file(file))).asInt()).isEqualTo(1);
        JsonNode account = ok(call(BOB, get("/competition/dataset/account/" + cid)));
        assertThat(account.path("teamId").asLong()).isEqualTo(tid);
        assertThat(account.path("username").asText()).isEqualTo("bob-host");
        assertThat(account.path("credential").asText()).isEqualTo("s3cret");
        assertThat(account.path("activated").asInt()).isEqualTo(1);

        // Recycling the team's resources deactivates the account and clears both the name and the
        // credential.
        ok(call(ADMIN, put("/team/resource/recycle/" + tid)));
        account = ok(call(BOB, get("/competition/dataset/account/" + cid)));
        assertThat(account.path("activated").asInt()).isZero();
        assertThat(account.path("username").isTextual()).isFalse();
        assertThat(account.path("credential").isTextual()).isFalse();
    }
}
