/*
 * REST endpoints under "team" that let a leader rename a team or hand over leadership, let members
 * view and share their team, and let staff page, export, confirm and promote teams between
 * seasons. Most team-changing endpoints load the team, call the inherited checkDeadline and
 * checkTeamCompleted, then check the caller's rights before delegating to TeamService. Sharing
 * writes a random token to Redis through the inherited ops, and getShare later resolves it back to
 * competition and team ids. Season indexes are zero-based positions in the competition's season
 * list, and promotion moves teams from sIndex to sIndex + 1.
 */
package com.ralvalia.cms.team.controller;

import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.Rank;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.competition.service.RankService;
import com.ralvalia.cms.competition.service.SeasonService;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.MemberVo;
import com.ralvalia.cms.team.domain.RenameTeamInfo;
import com.ralvalia.cms.team.domain.ShareInfo;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.domain.TeamAggr;
import com.ralvalia.cms.team.domain.TeamCriteria;
import com.ralvalia.cms.team.domain.TeamExport;
import com.ralvalia.cms.team.domain.TeamResourceAssign;
import com.ralvalia.cms.team.service.MemberOperationAdapter;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamResourceAssignService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.exception.PermissionDeniedException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.response.R;
import com.ralvalia.common.util.excel.ExcelUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("team")
@Api(tags = "团队")
public class TeamController extends AbstractTeamController {
    private static final Logger log = LoggerFactory.getLogger(TeamController.class);

    /**
     * Base of the link returned by share; the token is appended as the "s" query parameter.
     */
    @Value("${iops.team.share-address}")
    private String prefix;

    /**
     * Used to build the member views returned by myTeam and getShare.
     */
    private final MemberOperationAdapter adapter;
    /**
     * Read by undoCompleted so a team holding assigned resources cannot be put back into the
     * unconfirmed state.
     */
    private final TeamResourceAssignService teamResourceAssignService;
    /**
     * Supplies the ranked teams for the quota-based promote overload.
     */
    private final RankService rankService;

    public TeamController(TeamService teamService, MemberService memberService,
                          CompetitionService cservice, SeasonService seasonService,
                          StringRedisTemplate template, MemberOperationAdapter adapter, TeamResourceAssignService teamResourceAssignService, RankService rankService) {
        super(teamService, memberService, cservice, seasonService, template);
        this.adapter = adapter;
        this.teamResourceAssignService = teamResourceAssignService;
        this.rankService = rankService;
    }

    /**
     * The path pattern accepts only ids of exactly 19 digits, so any other id gets no match here.
     */
    @PutMapping("rename/{id:^\\d{19}$}")
    @ApiOperation("重命名")
    public int rename(@PathVariable @ApiParam("团队ID") long id, @RequestBody @ApiParam("重命名团队信息") RenameTeamInfo renameTeamInfo) {
        var oldTeam = teamService.get(id);
        checkDeadline(oldTeam.getCompetitionId());
        checkTeamCompleted(id);
        // A team with the same name in the same competition blocks the rename unless it is this
        // team itself, so renaming a team to its current name passes.
        var repeatTeam = teamService.getByName(oldTeam.getCompetitionId(), renameTeamInfo.getName());
        if (repeatTeam != null && !oldTeam.getId().equals(repeatTeam.getId())) {
            throw new BizException("团队名称[" + renameTeamInfo.getName() + "]已被占用");
        }

        // The name-conflict check runs before the leader check, so a non-leader can still get the
        // name-taken error.
        var userId = userId();
        var leaderId = teamService.getLeaderId(id);
        if (!Objects.equals(userId, leaderId)) {
            throw new PermissionDeniedException("只有队长可以修改团队名称");
        }
        return teamService.rename(renameTeamInfo.getName(), id);
    }

    @GetMapping("my/{cid:^\\d{19}$}")
    @ApiOperation("我的团队")
    public TeamAggr myTeam(@PathVariable @ApiParam("竞赛ID") long cid) {
        // The lookup is by competition and current user; if the user has no member record in that
        // competition, the request fails with the competition-not-found message.
        var m = memberService.getMember(cid, userId());
        if (m == null) {
            log.error("竞赛[id={}]不存在", cid);
            throw new BizException("竞赛不存在");
        }
        Team team = teamService.get(m.getTeamId());
        var members = adapter.aggregate(memberService.getMembers(m.getTeamId()));

        return new TeamAggr(team, members);
    }

    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation("获取团队信息")
    public Team get(@PathVariable @ApiParam("团队ID") Long id) {
        return teamService.get(id);
    }

    /**
     * Page number is any run of digits, size is one to three digits, so at most 999 rows per page;
     * season defaults to 0 when the query parameter is absent.
     */
    @GetMapping("{competitionId:^\\d{19}$}/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation("团队分页")
    public Pagination<Team> page(@PathVariable @ApiParam("竞赛ID") long competitionId,
                                 @PathVariable @ApiParam("分页页码") int page,
                                 @PathVariable @ApiParam("分页容量") int size,
                                 @RequestParam(value = "season", defaultValue = "0") @ApiParam("赛季") int season,
                                 @ApiParam("查询条件") TeamCriteria c) {
        var p = new Pagination<Team>(page, size);
        // The service fills the Pagination object in place, and that same object is returned.
        teamService.page(p, competitionId, season, c);
        return p;
    }

    @PutMapping("leader/{tid:^\\d{19}$}/{leader:^\\d{19}$}")
    @ApiOperation("指定队长")
    public void changeLeader(@PathVariable @ApiParam("团队ID") long tid, @PathVariable @ApiParam("新队长的userId") long leader) {
        var team = teamService.get(tid);
        checkDeadline(team.getCompetitionId());
        checkTeamCompleted(tid);
        var userid = userId();
        var oldLeader = teamService.getLeaderId(tid);
        // The current leader or an admin may name a new leader; the old leader id is passed on to
        // the service along with the new one.
        if (!Objects.equals(userid, oldLeader) && !isAdmin()) {
            throw new PermissionDeniedException("无权指定队长");
        }
        teamService.changeLeader(tid, leader, oldLeader);
    }

    @PostMapping("share/{cid:^\\d{19}$}/{tid:^\\d{19}$}")
    @ApiOperation("分享团队")
    public R<String> share(@PathVariable @ApiParam("竞赛ID") long cid, @PathVariable @ApiParam("团队ID") long tid) {
        // A random UUID with its hyphens removed gives a 32-character hex token.
        var scrip = UUID.randomUUID().toString().replaceAll("-", "");
        var val = cid + "," + tid;
        // the share token maps to "cid,tid" and expires after 7 days
        ops.set(TEAM_SHARE_PREFIX + scrip, val, 7, TimeUnit.DAYS);
        return new R<>(prefix + "?s=" + scrip);
    }

    @GetMapping("share/{scrip}")
    @ApiOperation("获取分享内容")
    public ShareInfo getShare(@PathVariable @ApiParam("凭证") String scrip) {
        // parseScrip yields the ids in the order share wrote them, so ids[0] is the competition id
        // and ids[1] is the team id.
        var ids = parseScrip(scrip);
        var members = adapter.getAggrMembers(ids[1]);

        var aggr = new TeamAggr(teamService.get(ids[1]), members);
        Competition competition = competitionService.get(ids[0]);
        return new ShareInfo(competition, aggr);
    }

    @ApiOperation("导出")
    @PostMapping("export/{cid:^\\d{19}$}/{sIndex:\\d}")
    public void export(@PathVariable @ApiParam("竞赛ID") long cid, @PathVariable @ApiParam("赛季") int sIndex, @ApiParam("查询条件") TeamCriteria c, HttpServletResponse res) {
        // A missing criteria object is replaced by an empty one, so the export is not narrowed by
        // any filter.
        c = c == null ? new TeamCriteria() : c;

        var competition = competitionService.get(cid);
        if (competition == null) throw new BizException("竞赛ID不存在");

        var seasons = seasonService.loadByCompetition(cid);
        // sIndex must be a valid position in the season list; for example, sIndex 2 needs at least
        // 3 seasons.
        if (seasons == null || seasons.size() == 0 || seasons.size() < sIndex + 1)
            throw new BizException("竞赛或赛季不存在");

        var season = seasons.get(sIndex);

        List<TeamExport> teamExports = teamService.export(cid, sIndex, c);
        // The file name joins competition name, season name and a fixed suffix with hyphens and is
        // handed to ExcelUtils along with the response.
        ExcelUtils.writeExcel(res, teamExports, TeamExport.class, String.format("%s-%s-%s", competition.getName(), season.getName(), "团队成员列表.xlsx"));
    }

    @ApiOperation("重置组队完成状态")
    @PutMapping("complete/undo/{id:^\\d{19}$}")
    public Integer undoCompleted(@PathVariable @ApiParam("团队ID") long id) {
        final Team team = teamService.get(id);
        if (team == null) {
            throw new BizException("未查询到该团队 id:[" + id + "]");
        }

        checkDeadline(team.getCompetitionId());

        // A completed value of 0 marks a team that has not confirmed, so there is nothing to
        // reset.
        if (team.getCompleted() == 0) {
            throw new BizException("未确认组队的团队不能重置确认状态");
        }
        TeamResourceAssign teamResourceAssign = teamResourceAssignService.get(id);
        // An assign value of 1 marks resources as handed out; they must be recycled through the
        // resource endpoints before the confirmation can be reset.
        if (teamResourceAssign != null && teamResourceAssign.getAssign() == 1) {
            throw new BizException("已分配资源的团队不能重置确认状态, 请先回收资源");
        }

        return teamService.undoCompleted(id);
    }

    @ApiOperation("组队完成")
    @PutMapping("complete/{id:^\\d{19}$}")
    public Integer completed(@PathVariable @ApiParam("团队ID") long id) {
        // The timestamp is taken before the lookup and checks, and it is the value passed to the
        // service as the completion time.
        long now = System.currentTimeMillis();

        final Team team = teamService.get(id);
        if (team == null) {
            throw new BizException("未查询到该团队 id:[" + id + "]");
        }
        checkDeadline(team.getCompetitionId());
        checkTeamCompleted(team);
        return teamService.completed(id, now);
    }

    @ApiOperation("团队晋级")
    @PutMapping("promote/{cid:^\\d{19}$}/{sIndex:\\d}")
    public Integer promote(@PathVariable @ApiParam("竞赛id") long cid,
                           @PathVariable @ApiParam("当前赛季下标") int sIndex,
                           @RequestBody @ApiParam("晋级团队id列表") List<Long> tids) {
        // Both checks run before any team is moved; the teams end up in season sIndex + 1.
        this.checkSeasonPromote(cid, sIndex);
        this.checkTeamPromote(tids, sIndex);
        return teamService.promote(sIndex + 1, tids);
    }

    @ApiOperation("通过晋级名额晋级")
    @PutMapping("promote/{cid:^\\d{19}$}/{sIndex:\\d}/{limitation:\\d+}")
    public Integer promote(@PathVariable @ApiParam("竞赛id") long cid,
                           @PathVariable @ApiParam("当前赛季下标") int sIndex,
                           @PathVariable @ApiParam("晋级名额") int limitation) {

        this.checkSeasonPromote(cid, sIndex);

        // The rank service picks the teams within the given quota for this competition and season,
        // and an empty result stops the request before any checks on teams.
        List<Rank> ranks = rankService.getRankByLimit(cid, sIndex, limitation);
        if (ranks.size() == 0) {
            throw new BizException("无可晋级的团队");
        }
        List<Long> tids = ranks.stream().map(Rank::getTeamId).collect(Collectors.toList());

        this.checkTeamPromote(tids, sIndex);
        return teamService.promote(sIndex + 1, tids);
    }

    @ApiOperation("撤销晋级")
    @PutMapping("promote/undo/{cid:^\\d{19}$}/{sIndex:\\d}/{tid:^\\d{19}$}")
    public Integer undoPromote(@PathVariable @ApiParam("竞赛id") long cid,
                               @PathVariable @ApiParam("当前赛季下标") int sIndex,
                               @PathVariable @ApiParam("团队id") Long tid) {
        List<Season> seasons = seasonService.loadByCompetition(cid);
        if (seasons == null || seasons.size() == 0 || seasons.size() < sIndex + 1) {
            throw new BizException("竞赛或赛季不存在");
        }
        // Season 0 has no earlier season to return to.
        if (sIndex == 0) {
            throw new BizException("当前赛季为第1个赛季, 无法撤销");
        }
        Team team = teamService.get(tid);
        if (team == null) {
            throw new BizException("团队不存在");
        }
        // Only a team that sits in the given season can be moved back; for example, a team at
        // season 2 with sIndex 2 goes back to season 1.
        if (team.getSeason() != sIndex) {
            throw new BizException("团队已晋级或未进入当前赛季, 无法撤销");
        }
        return teamService.undoPromote(sIndex - 1, tid);
    }
}
