/*
 * Integration tests for teams within a competition: joining, the my-team view, paging, renaming,
 * share codes, join requests, invitations, members, completion, external resources, promotion
 * between seasons and the registration deadline. Competitions and seasons are made through the API
 * by competition and open. join applies a user and then polls until that user's team appears, so
 * later steps can rely on each joined user leading a team of their own. Responses are checked with
 * data, which demands code 0, and with refused, which demands a nonzero code and a message
 * fragment. A few states are written straight to the tables with JdbcTemplate: an unknown leader
 * or applicant, a removed member row, and rank rows.
 */
package com.ralvalia.team;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralvalia.IntegrationTest;
import com.ralvalia.id.IdGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

class TeamTest extends IntegrationTest {

    /**
     * One day in milliseconds, used for deadlines and season ends.
     */
    private static final long DAY = 86_400_000L;

    /** a user whom the admin service does not know (an account deleted there) */
    private static final long GONE = 1000000000000000099L;

    /**
     * Used to write states directly: an unknown leader or applicant, a deleted member row, and
     * rank rows.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /** A competition (admin) open for a day, or closed when deadline is in the past, with its seasons. */
    private long competition(long deadline, Integer memberLimit, int seasons) throws Exception {
        // A HashMap copy is needed because memberLimit may be null and Map.of rejects null values;
        // a null limit is sent as an explicit null.
        Map<String, Object> c = new HashMap<>(Map.of("name", "team-" + System.nanoTime(), "deadline", deadline));
        c.put("memberLimit", memberLimit);
        long cid = data(call(ADMIN, post("/competition"), c)).asLong();
        // Seasons are created in order as S0, S1 and so on, each running from now for a day, and
        // the tests address them as 0, 1 and so on.
        for (int i = 0; i < seasons; i++) {
            data(call(ADMIN, post("/season"), Map.of("competitionId", cid, "name", "S" + i,
                    "start", System.currentTimeMillis(), "end", System.currentTimeMillis() + DAY)));
        }
        return cid;
    }

    private long open(Integer memberLimit, int seasons) throws Exception {
        return competition(System.currentTimeMillis() + DAY, memberLimit, seasons);
    }

    /** The user applies to the competition and gets a team of their own; returns its id. */
    private long join(long cid, long user) throws Exception {
        data(call(user, post("/competition/apply/" + cid)));
        JsonNode r = call(user, get("/team/my/" + cid));
        for (int i = 0; i < 50 && r.path("code").asInt() != 0; i++) { // the team is made by a listener
            Thread.sleep(100);
            r = call(user, get("/team/my/" + cid));
        }
        // Polls up to 50 times, 100 ms apart (about five seconds); if the team never appears, data
        // fails on the last response.
        return data(r).path("team").path("id").asLong();
    }

    private JsonNode my(long cid, long user) throws Exception {
        return data(call(user, get("/team/my/" + cid)));
    }

    /**
     * Fails with the whole response as the description unless code is 0, then returns data.
     */
    private static JsonNode data(JsonNode r) {
        assertThat(r.path("code").asInt()).as(r.toString()).isZero();
        return r.path("data");
    }

    /**
     * Any nonzero code passes, so refusals with 1, 400 and 403 all match, and msg is matched by
     * substring.
     */
    private static void refused(JsonNode r, String msg) {
        assertThat(r.path("code").asInt()).as(r.toString()).isNotZero();
        assertThat(r.path("msg").asText()).contains(msg);
    }

    /**
     * Asks for the team's share URL as that user and keeps the share code that follows ?s=.
     */
    private String scrip(long cid, long tid, long user) throws Exception {
        String url = data(call(user, post("/team/share/" + cid + "/" + tid))).asText();
        return url.substring(url.indexOf("?s=") + 3);
    }

    @Test
    void myTeamPageRenameShareAndLeader() throws Exception {
        long cid = open(null, 1);
        // Each join makes a team named after the user, so ALICE leads a team of one named alice.
        long tid = join(cid, ALICE);
        join(cid, BOB);
        JsonNode mine = my(cid, ALICE);
        assertThat(mine.path("team").path("name").asText()).isEqualTo("alice");
        assertThat(mine.path("members").findValuesAsText("username")).containsExactly("alice");
        assertThat(mine.path("members").get(0).path("realName").asText()).isEqualTo("张三");
        // BOB, who is not a member, can still read ALICE's team by id.
        assertThat(data(call(BOB, get("/team/" + tid))).path("leader").path("id").asLong()).isEqualTo(ALICE);

        // page: leaders' contact data from the admin service, filters by name and state
        JsonNode page = data(call(ADMIN, get("/team/" + cid + "/1/10").param("name", "ali").param("completed", "0").param("assign", "0")));
        // The name filter ali, with completed=0 and assign=0, narrows the two teams to ALICE's. No
        // team is completed yet, so completed=1 finds none.
        assertThat(page.path("total").asInt()).isEqualTo(1);
        assertThat(page.path("list").get(0).path("leader").path("mobile").asText()).isEqualTo("13800000003");
        assertThat(data(call(ADMIN, get("/team/" + cid + "/1/10"))).path("total").asInt()).isEqualTo(2);
        assertThat(data(call(ADMIN, get("/team/" + cid + "/1/10").param("completed", "1"))).path("total").asInt()).isZero();

        // rename: leader only, name unique in the competition
        assertThat(call(BOB, put("/team/rename/" + tid), Map.of("name", "x")).path("code").asInt()).isEqualTo(403);
        refused(call(ALICE, put("/team/rename/" + tid), Map.of("name", "bob")), "已被占用");
        data(call(ALICE, put("/team/rename/" + tid), Map.of("name", "Alpha")));
        assertThat(my(cid, ALICE).path("team").path("name").asText()).isEqualTo("Alpha");

        // share code: competition and team with members; an unknown code is refused
        String s = scrip(cid, tid, ALICE);
        // CAROL reads the share target without being a member.
        JsonNode share = data(call(CAROL, get("/team/share/" + s)));
        assertThat(share.path("competition").path("id").asLong()).isEqualTo(cid);
        assertThat(share.path("teamAggr").path("members").findValuesAsText("username")).containsExactly("alice");
        refused(call(CAROL, get("/team/share/nosuchcode")), "分享码无效");

        // leader: admin may hand it to a member
        data(call(ADMIN, put("/member/" + tid + "/add").param("username", "carol")));
        // BOB is neither admin nor leader, so handing over the lead is refused with 403.
        assertThat(call(BOB, put("/team/leader/" + tid + "/" + CAROL)).path("code").asInt()).isEqualTo(403);
        data(call(ADMIN, put("/team/leader/" + tid + "/" + CAROL)));
        assertThat(data(call(ALICE, get("/team/" + tid))).path("leader").path("id").asLong()).isEqualTo(CAROL);
        // CAROL's view lists two members with leader flags 1 then 0.
        assertThat(my(cid, CAROL).path("members").findValues("leader").toString()).isEqualTo("[1, 0]");

        // a leader whom the admin service no longer knows keeps the team row's data
        long bobTeam = my(cid, BOB).path("team").path("id").asLong();
        jdbc.update("UPDATE team SET leader_id = ? WHERE id = ?", GONE, bobTeam);
        // The page still lists the team with the unknown id among its id values.
        assertThat(data(call(ADMIN, get("/team/" + cid + "/1/10"))).path("list").findValues("id").toString()).contains(String.valueOf(GONE));
    }

    @Test
    void joinRequestsAndMessages() throws Exception {
        // The member limit is 2, so accepting BOB below fills ALICE's team and a later request
        // from CAROL is refused.
        long cid = open(2, 1);
        long tid = join(cid, ALICE);
        long bobTeam = join(cid, BOB);
        join(cid, CAROL);
        String s = scrip(cid, tid, ALICE);

        data(call(BOB, post("/team/apply/" + s), Map.of("content", "让我加入")));
        // A second request from BOB while the first is pending is refused, and ALICE, already in
        // the team, cannot apply to it.
        refused(call(BOB, post("/team/apply/" + s), Map.of("content", "再来")), "请勿重复申请");
        data(call(CAROL, post("/team/apply/" + s), Map.of("content", "我也")));
        refused(call(ALICE, post("/team/apply/" + s), Map.of("content", "")), "已经加入该团队");

        JsonNode mineBob = data(call(BOB, get("/team/apply/my/" + cid)));
        // BOB's own request shows the target team's name, still alice at this point.
        assertThat(mineBob.get(0).path("teamName").asText()).isEqualTo("alice");
        // Only the leader may list the team's requests.
        refused(call(BOB, get("/team/apply/" + tid + "/1/10")), "非队长");
        JsonNode list = data(call(ALICE, get("/team/apply/" + tid + "/1/10")));
        assertThat(list.path("total").asInt()).isEqualTo(2);
        assertThat(list.path("list").findValuesAsText("username")).containsExactlyInAnyOrder("bob", "carol");

        // messages: the leader sees the requests, the applicant its sent request
        JsonNode inbox = data(call(ALICE, get("/team/message/" + cid + "/" + tid))).path("inbox");
        assertThat(inbox.path("application")).hasSize(2);
        // BOB's sent box is read under his own team id.
        JsonNode sent = data(call(BOB, get("/team/message/" + cid + "/" + bobTeam))).path("sent");
        assertThat(sent.path("application").findValuesAsText("content")).containsExactly("让我加入");

        long carolApply = data(call(CAROL, get("/team/apply/my/" + cid))).get(0).path("id").asLong();
        // CAROL withdraws her request, and her list is empty again.
        data(call(CAROL, delete("/team/apply/" + carolApply)));
        assertThat(data(call(CAROL, get("/team/apply/my/" + cid)))).isEmpty();

        // rejected, then asked again: the leader's lists hold both of carol's requests
        data(call(CAROL, post("/team/apply/" + s), Map.of("content", "我也")));
        long carolAgain = data(call(CAROL, get("/team/apply/my/" + cid))).get(0).path("id").asLong();
        // BOB may neither reject nor withdraw CAROL's request. In the verify path, -1 rejects and
        // 1 accepts.
        refused(call(BOB, put("/team/apply/verify/" + carolAgain + "/-1")), "非队长");
        refused(call(BOB, delete("/team/apply/" + carolAgain)), "无权撤销");
        data(call(ALICE, put("/team/apply/verify/" + carolAgain + "/-1")));
        // After the rejection CAROL asks again, so the leader's lists hold her rejected request,
        // her new one and BOB's.
        data(call(CAROL, post("/team/apply/" + s), Map.of("content", "再试")));
        assertThat(data(call(ALICE, get("/team/apply/" + tid + "/1/10"))).path("list").findValuesAsText("username"))
                .containsExactlyInAnyOrder("bob", "carol", "carol");
        assertThat(data(call(ALICE, get("/team/message/" + cid + "/" + tid))).path("inbox").path("application").findValuesAsText("username"))
                .containsExactlyInAnyOrder("bob", "carol", "carol");
        // CAROL withdraws the first request in her own list before BOB is accepted.
        data(call(CAROL, delete("/team/apply/" + data(call(CAROL, get("/team/apply/my/" + cid))).get(0).path("id").asLong())));

        long bobApply = mineBob.get(0).path("id").asLong();
        // Accepting BOB moves him into ALICE's team: his old team reads as null and ALICE's size
        // becomes 2. A second verify is refused as already handled.
        data(call(ALICE, put("/team/apply/verify/" + bobApply + "/1")));
        refused(call(ALICE, put("/team/apply/verify/" + bobApply + "/1")), "已处理过");
        assertThat(my(cid, BOB).path("team").path("id").asLong()).isEqualTo(tid);
        assertThat(data(call(BOB, get("/team/" + tid))).path("size").asInt()).isEqualTo(2);
        assertThat(data(call(BOB, get("/team/" + bobTeam))).isNull()).isTrue();

        // member limit (2) reached
        refused(call(CAROL, post("/team/apply/" + s), Map.of("content", "满了吗")), "团队人数已达上限");

        // a request of a user whom the admin service no longer knows is listed without a name
        jdbc.update("UPDATE apply_info SET user_id = ? WHERE team_id = ? AND user_id = ?", GONE, tid, CAROL);
        // The list still loads with the request moved to the unknown id, and bob is listed.
        assertThat(data(call(ALICE, get("/team/apply/" + tid + "/1/10"))).path("list").findValuesAsText("username")).contains("bob");
    }

    @Test
    void invitationsAndMembers() throws Exception {
        long cid = open(null, 1);
        long tid = join(cid, ALICE);
        long bobTeam = join(cid, BOB);
        join(cid, CAROL);
        // The same body is reused for each invitation: ALICE's team invites bob by username.
        Map<String, Object> inv = Map.of("competitionId", cid, "teamId", tid, "inviteeName", "bob", "content", "来吧");

        // CAROL does not lead ALICE's team, a repeat invitation is refused, and dave has not
        // applied to the competition.
        refused(call(CAROL, post("/team/invitation"), inv), "无权邀请");
        data(call(ALICE, post("/team/invitation"), inv));
        refused(call(ALICE, post("/team/invitation"), inv), "已发送过邀请");
        refused(call(ALICE, post("/team/invitation"), Map.of("competitionId", cid, "teamId", tid, "inviteeName", "dave")), "未参赛");
        JsonNode inbox = data(call(BOB, get("/team/message/" + cid + "/" + bobTeam))).path("inbox").path("invitations");
        // BOB's inbox shows the invitation with the inviting team's name.
        assertThat(inbox.get(0).path("teamName").asText()).isEqualTo("alice");
        long id = inbox.get(0).path("id").asLong();
        assertThat(data(call(ALICE, get("/team/message/" + cid + "/" + tid))).path("sent").path("invitations")).hasSize(1);

        // Only the inviter may cancel and only the invitee may accept (status 1), and an accepted
        // invitation cannot be handled again.
        refused(call(BOB, delete("/team/invitation/" + id)), "无权取消");
        data(call(ALICE, delete("/team/invitation/" + id)));
        data(call(ALICE, post("/team/invitation"), inv));
        id = data(call(BOB, get("/team/message/" + cid + "/" + bobTeam))).path("inbox").path("invitations").get(0).path("id").asLong();
        refused(call(ALICE, put("/team/invitation/" + id + "/1")), "无权处理");
        data(call(BOB, put("/team/invitation/" + id + "/1")));
        refused(call(BOB, put("/team/invitation/" + id + "/1")), "邀请失效或邀请已处理");
        JsonNode members = data(call(BOB, get("/member/" + tid)));
        // Accepting puts BOB in ALICE's team, listed after her.
        assertThat(members.findValuesAsText("username")).containsExactly("alice", "bob");

        // kickout by the team's leader only (carol leads another team): bob gets a team of his own
        long bobMember = members.get(1).path("id").asLong();
        refused(call(CAROL, post("/member/kickout/" + bobMember)), "无权限");
        data(call(ALICE, post("/member/kickout/" + bobMember)));
        // Once kicked out, BOB leads a new team of his own, and ALICE's size falls back to 1.
        assertThat(my(cid, BOB).path("team").path("leader").path("id").asLong()).isEqualTo(BOB);
        assertThat(data(call(ALICE, get("/team/" + tid))).path("size").asInt()).isEqualTo(1);

        // admin adds a user (registered on the way); quit gives an own team; the leader may not quit
        refused(call(ADMIN, put("/member/" + tid + "/add").param("username", "dave")), "尚未认证");
        // dave is refused as not yet verified, while carol is added by username and her team
        // becomes ALICE's.
        data(call(ADMIN, put("/member/" + tid + "/add").param("username", "carol")));
        JsonNode carol = my(cid, CAROL);
        assertThat(carol.path("team").path("id").asLong()).isEqualTo(tid);
        // Index 0 is ALICE, the leader, who may not quit, and index 1 is CAROL, whose member row
        // DAVE may not quit for her.
        long carolMember = carol.path("members").get(1).path("id").asLong();
        refused(call(ALICE, post("/member/quit/" + carol.path("members").get(0).path("id").asLong())), "队长不允许退出");
        refused(call(DAVE, post("/member/quit/" + carolMember)), "无权限");
        data(call(CAROL, post("/member/quit/" + carolMember)));
        // Quitting gives CAROL a team named carol again.
        assertThat(my(cid, CAROL).path("team").path("name").asText()).isEqualTo("carol");
        assertThat(data(call(ALICE, get("/member/" + tid))).findValuesAsText("username")).containsExactly("alice");

        // a registered user without a member row may be accepted
        data(call(CAROL, post("/team/apply/" + scrip(cid, tid, ALICE)), Map.of("content", "回来")));
        // CAROL's member row is deleted between her request and its acceptance, so the acceptance
        // has to add her without one; the loop then waits up to five seconds.
        jdbc.update("DELETE FROM member WHERE competition_id = ? AND user_id = ?", cid, CAROL);
        data(call(ALICE, put("/team/apply/verify/" + data(call(CAROL, get("/team/apply/my/" + cid))).get(0).path("id").asLong() + "/1")));
        for (int i = 0; i < 50 && call(CAROL, get("/team/my/" + cid)).at("/data/team/id").asLong() != tid; i++) { // added by a listener
            Thread.sleep(100);
        }
        assertThat(data(call(ALICE, get("/member/" + tid))).findValuesAsText("username")).containsExactly("alice", "carol");
    }

    @Test
    void completeResourcesAndExport() throws Exception {
        long cid = open(null, 1);
        long tid = join(cid, ALICE);
        long bobTeam = join(cid, BOB);
        data(call(ALICE, put("/team/complete/" + tid)));
        // Completing twice is refused, a completed team cannot be renamed, and undo on BOB's team,
        // which was never completed, is refused.
        refused(call(ALICE, put("/team/complete/" + tid)), "团队已组建完成");
        refused(call(ALICE, put("/team/rename/" + tid), Map.of("name", "x")), "团队已组建完成");
        refused(call(ALICE, put("/team/complete/undo/" + bobTeam)), "未确认组队");

        // external resources (.csv) assign the team's resources
        String csv = "团队ID,用户ID,账号,密码\n" + tid + "," + ALICE + ",acc1,pwd1\n";
        // The last segment of the import path is the resource type: 1 here and 2 for the Excel
        // import below.
        MockMultipartFile file = new MockMultipartFile("file", "ext-" + cid + ".csv", "text/csv", csv.getBytes(StandardCharsets.UTF_8));
        // One data row is imported; ALICE's team is then marked as assigned, and the row comes
        // back as JSON in content, keyed by header.
        assertThat(data(call(ADMIN, multipart("/competition/resource/ext/import/" + cid + "/1").file(file))).asInt()).isEqualTo(1);
        assertThat(data(call(ALICE, get("/team/resource/" + tid))).path("assign").asInt()).isEqualTo(1);
        JsonNode ext = data(call(ALICE, get("/competition/resource/ext/" + cid)));
        assertThat(JSON.readTree(ext.path("content").asText()).path("账号").asText()).isEqualTo("acc1");
        // With a resource assigned, undoing completion is refused, and reset is refused until the
        // resource is recycled.
        refused(call(ALICE, put("/team/complete/undo/" + tid)), "已分配资源");
        refused(call(ADMIN, delete("/team/resource/reset/" + tid)), "请先回收");

        // recycling revokes the resource: its content is hidden from the user
        assertThat(data(call(ADMIN, put("/team/resource/recycle/" + tid))).asInt()).isEqualTo(1);
        assertThat(data(call(ALICE, get("/competition/resource/ext/" + cid))).path("content").isNull()).isTrue();
        // The admin's per-user view shows state -1 after recycling. Recycling again is refused,
        // reset then clears both the team's resource and the user's record, and the undo then
        // succeeds.
        assertThat(data(call(ADMIN, get("/competition/resource/ext/" + cid + "/" + ALICE))).path("state").asInt()).isEqualTo(-1);
        refused(call(ADMIN, put("/team/resource/recycle/" + tid)), "资源已回收");
        assertThat(data(call(ADMIN, delete("/team/resource/reset/" + tid))).asInt()).isEqualTo(1);
        assertThat(data(call(ALICE, get("/team/resource/" + tid))).isNull()).isTrue();
        assertThat(data(call(ADMIN, get("/competition/resource/ext/" + cid + "/" + ALICE))).isNull()).isTrue();
        data(call(ALICE, put("/team/complete/undo/" + tid)));
        // Manual assign takes a list of team ids and returns the count, 1 for BOB's team.
        assertThat(data(call(ADMIN, post("/team/resource/assign"), List.of(bobTeam))).asInt()).isEqualTo(1);

        // .xlsx through excelResourceParser (a blank row is skipped, a number read as shown); revoke and delete by team
        assertThat(data(call(ADMIN, multipart("/competition/resource/ext/import/" + cid + "/2")
                .file(xlsx("ext-" + cid + ".xlsx", List.of("团队ID", "用户ID", "地址", "端口"), null, List.of(String.valueOf(bobTeam), String.valueOf(BOB), "10.0.0.1", 22))))).asInt()).isEqualTo(1);
        JsonNode bobs = data(call(BOB, get("/competition/resource/ext/" + cid)));
        assertThat(bobs.path("type").asInt()).isEqualTo(2);
        assertThat(JSON.readTree(bobs.path("content").asText()).path("端口").asText()).isEqualTo("22");
        // A .xls name over bytes that are not a spreadsheet is refused as an Excel parse error.
        refused(call(ADMIN, multipart("/competition/resource/ext/import/" + cid + "/2")
                .file(new MockMultipartFile("file", "ext-" + cid + ".xls", null, "不是表格".getBytes(StandardCharsets.UTF_8)))), "解析Excel文件异常");
        // The PUT and then the DELETE on BOB's team's external resource each report one row.
        assertThat(data(call(ADMIN, put("/competition/resource/ext/" + bobTeam))).asInt()).isEqualTo(1);
        assertThat(data(call(ADMIN, delete("/competition/resource/ext/" + bobTeam))).asInt()).isEqualTo(1);

        // accounts through ExternalResourceImportUtil (.csv and .xlsx)
        String accounts = "团队ID,用户ID,用户名,密码\n" + tid + "," + ALICE + ",u1,p1\n";
        // The .csv and .xlsx account imports add one row each, two in the table for this
        // competition, and ALICE then reads an account for her own team.
        assertThat(data(call(ADMIN, multipart("/external/import/" + cid)
                .file(new MockMultipartFile("file", "acc-" + cid + ".csv", "text/csv", accounts.getBytes(StandardCharsets.UTF_8))))).asInt()).isEqualTo(1);
        assertThat(data(call(ADMIN, multipart("/external/import/" + cid)
                .file(xlsx("acc-" + cid + ".xlsx", List.of("团队ID", "用户ID", "用户名", "密码"), List.of(String.valueOf(bobTeam), String.valueOf(BOB), "u2", "p2"))))).asInt()).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM external_resource WHERE competition_id = ?", Integer.class, cid)).isEqualTo(2);
        assertThat(data(call(ALICE, get("/competition/dataset/account/" + cid))).path("teamId").asLong()).isEqualTo(tid);

        // export: one row a member
        byte[] bytes = mvc.perform(post("/team/export/" + cid + "/0").header("user_info", userInfo(ADMIN)))
                .andReturn().getResponse().getContentAsByteArray();
        // A header row plus one row per member: ALICE and BOB are in separate teams, so
        // getLastRowNum is 2, and column 3 holds their usernames.
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(bytes))) {
            Sheet sheet = wb.getSheetAt(0);
            assertThat(sheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("团队ID");
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            assertThat(sheet.getRow(1).getCell(3).getStringCellValue() + sheet.getRow(2).getCell(3).getStringCellValue()).contains("alice", "bob");
        }
        // Season 3 does not exist in a competition with one season.
        refused(call(ADMIN, post("/team/export/" + cid + "/3")), "竞赛或赛季不存在");
    }

    /** A sheet of the header and the rows, a null row left blank and a number written as a numeric cell. */
    private static MockMultipartFile xlsx(String name, List<String> header, List<?>... rows) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.createSheet();
            Row h = sheet.createRow(0);
            for (int i = 0; i < header.size(); i++) {
                h.createCell(i).setCellValue(header.get(i));
            }
            for (int j = 0; j < rows.length; j++) {
                // A null row creates no sheet row, which leaves that line blank; data rows sit
                // below the header at index j+1.
                Row r = rows[j] == null ? null : sheet.createRow(j + 1);
                for (int i = 0; r != null && i < rows[j].size(); i++) {
                    Object v = rows[j].get(i);
                    // Numbers are written as double numeric cells; any other value must be a
                    // String, or the cast fails.
                    if (v instanceof Number) {
                        r.createCell(i).setCellValue(((Number) v).doubleValue());
                    } else {
                        r.createCell(i).setCellValue((String) v);
                    }
                }
            }
            wb.write(out);
            return new MockMultipartFile("file", name, "application/octet-stream", out.toByteArray());
        }
    }

    @Test
    void promoteAndUndo() throws Exception {
        // Two seasons, so season 0 can promote into season 1 and season 1 is the last.
        long cid = open(null, 2);
        long a = join(cid, ALICE);
        long b = join(cid, BOB);
        long c = join(cid, CAROL);
        // Promoting a from season 0 returns 1, and a then appears in season 1's page. Repeating it
        // is refused, season 1 is the last season, and season 2 does not exist.
        assertThat(data(call(ADMIN, put("/team/promote/" + cid + "/0"), List.of(a))).asInt()).isEqualTo(1);
        refused(call(ADMIN, put("/team/promote/" + cid + "/0"), List.of(a)), "已晋级");
        refused(call(ADMIN, put("/team/promote/" + cid + "/1"), List.of(a)), "最后一个赛季");
        refused(call(ADMIN, put("/team/promote/" + cid + "/2"), List.of(a)), "竞赛或赛季不存在");
        assertThat(data(call(ADMIN, get("/team/" + cid + "/1/10").param("season", "1"))).path("list").findValuesAsText("username")).containsExactly("alice");

        // Undo from season 1 is refused for b, which was never promoted, and it returns a to
        // season 0.
        refused(call(ADMIN, put("/team/promote/undo/" + cid + "/1/" + b)), "无法撤销");
        assertThat(data(call(ADMIN, put("/team/promote/undo/" + cid + "/1/" + a))).asInt()).isEqualTo(1);
        assertThat(data(call(ADMIN, get("/team/" + a))).path("season").asInt()).isZero();

        // the top teams of the rank board (rows of the rank table)
        refused(call(ADMIN, put("/team/promote/" + cid + "/0/2")), "无可晋级");
        long now = System.currentTimeMillis();
        // Rank rows for c, a and b get scores 90, 89 and 88 with rankings 1 to 3, so the top 2
        // promotes c and a.
        long[] board = {c, a, b};
        for (int i = 0; i < board.length; i++) {
            jdbc.update("INSERT INTO `rank` (id, competition_id, season, team_id, score, ranking, create_time) VALUES (?, ?, 0, ?, ?, ?, ?)",
                    IdGenerator.id(), cid, board[i], 90.0 - i, i + 1, now);
        }
        assertThat(data(call(ADMIN, put("/team/promote/" + cid + "/0/2"))).asInt()).isEqualTo(2);
        assertThat(data(call(ADMIN, get("/team/" + cid + "/1/10").param("season", "1"))).path("list").findValuesAsText("username"))
                .containsExactlyInAnyOrder("alice", "carol");
    }

    @Test
    void deadlinePassed() throws Exception {
        // The deadline is a day ago, yet applying and getting a team still work. Rename, complete,
        // invitation and join request are each refused as past the deadline.
        long cid = competition(System.currentTimeMillis() - DAY, null, 1);
        long tid = join(cid, ALICE);
        join(cid, BOB);
        refused(call(ALICE, put("/team/rename/" + tid), Map.of("name", "late")), "报名已截止");
        refused(call(ALICE, put("/team/complete/" + tid)), "报名已截止");
        refused(call(ALICE, post("/team/invitation"), Map.of("competitionId", cid, "teamId", tid, "inviteeName", "bob")), "报名已截止");
        refused(call(BOB, post("/team/apply/" + scrip(cid, tid, ALICE)), Map.of("content", "晚了")), "报名已截止");
    }
}
