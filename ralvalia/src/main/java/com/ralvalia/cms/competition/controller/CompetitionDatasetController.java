/*
 * Serves REST endpoints for competition datasets: create, update, delete, list by competition,
 * fetch by season, and give participants a team dataset token or external account details. Create
 * endpoints assign ids with IdGenerator, then hand the records to CompetitionDatasetService. The
 * token and account endpoints first find the caller's Member record for the competition, using
 * userId() from AbstractController, and refuse callers who have none. The token path then goes
 * from Member to Team to the matching Season before TicketAdapter builds the token. The season
 * lookup gives members the full record but strips every file's downloadUrl for anyone else.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.competition.dataset.token.TicketAdapter;
import com.ralvalia.cms.competition.domain.CompetitionDataset;
import com.ralvalia.cms.competition.domain.MultiDatasetRequest;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.service.CompetitionDatasetService;
import com.ralvalia.cms.competition.service.SeasonService;
import com.ralvalia.cms.external.ExternalResource;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.context.UserContext;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.response.R;
import com.ralvalia.common.util.JsonUtil;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.user.UserInfo;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("competition/dataset")
@Api(tags = "数据集(竞赛)")
public class CompetitionDatasetController extends AbstractController {

    private final CompetitionDatasetService service;
    private final MemberService memberService;
    private final TeamService teamService;
    private final SeasonService seasonService;
    private final TicketAdapter ticketAdapter;

    public CompetitionDatasetController(CompetitionDatasetService service, MemberService memberService, TeamService teamService, SeasonService seasonService, TicketAdapter ticketAdapter) {
        this.service = service;
        this.memberService = memberService;
        this.teamService = teamService;
        this.seasonService = seasonService;
        this.ticketAdapter = ticketAdapter;
    }

    @PostMapping
    @ApiOperation(value = "添加", notes = "添加成功返回数据集id", response = Long.class)
    public long add(@RequestBody @ApiParam(value = "数据集", required = true) @Valid CompetitionDataset d) {
        // The server makes the id and overwrites any id in the request body, then returns it so
        // the caller can refer to the new dataset.
        Long id = IdGenerator.id();
        d.setId(id);
        service.add(d);
        return id;
    }

    /**
     * The path pattern matches only ids of exactly 19 digits, so a shorter or longer id never
     * reaches this method.
     */
    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation(value = "删除")
    public int delete(@ApiParam(value = "数据集ID") @PathVariable long id) {
        return this.service.delete(id);
    }

    @PostMapping("batch")
    @ApiOperation(value = "批量新增", notes = "成功返回id集合", response = List.class)
    @Deprecated
    public List<Long> batchAdd(@RequestBody @ApiParam(value = "数据集", required = true) @Valid MultiDatasetRequest req) {
        List<CompetitionDataset> datasets = req.getDatasets();
        List<Long> ids = new ArrayList<>();
        // Ids are generated and set in list order, so ids.get(i) belongs to datasets.get(i); an
        // empty request gives an empty result.
        datasets.forEach(d -> {
            Long id = IdGenerator.id();
            ids.add(id);
            d.setId(id);
        });
        this.service.batchAdd(datasets);
        return ids;
    }

    @PutMapping
    @ApiOperation(value = "修改", notes = "成功返回1", response = Integer.class)
    public int update(@RequestBody @ApiParam(value = "数据集", required = true) @Valid CompetitionDataset d) {
        // Rejects an update that names no record before the service is called.
        if (d.getId() == null) {
            throw new BizException("ID不能为空");
        }
        return this.service.update(d);
    }

    @Deprecated
    @PutMapping("batch")
    @ApiOperation(value = "批量修改", notes = "返回修改数量", response = Integer.class)
    public int batchUpdate(@RequestBody @ApiParam(value = "数据集", required = true) @Valid MultiDatasetRequest req) {
        return this.service.batchUpdate(req.getDatasets());
    }

    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation(value = "根据竞赛ID获取数据集", response = List.class)
    public List<CompetitionDataset> loadByCompetition(@PathVariable @ApiParam(value = "竞赛ID", required = true) long id) {
        // The 19-digit value here is a competition id, not a dataset id; this mapping shares its
        // path shape with delete and differs from it only by HTTP method.
        return this.service.loadByCompetition(id);
    }

    @GetMapping("ticket/{cid:^\\d{19}$}")
    @ApiOperation(value = "获取数据集密钥")
    public R<String> getDataSetToken(@PathVariable @ApiParam(value = "竞赛ID", required = true) long cid) {
        // The member lookup is keyed by competition and current user; null covers both a user who
        // has not joined and a competition that does not exist, and no token is issued then.
        Member m = this.memberService.getMember(cid, userId());
        if (m == null) {
            throw new BizException("用户未参赛或竞赛不存在");
        }
        Team team = this.teamService.get(m.getTeamId());
        // Picks the competition's season whose seq equals the team's season. For example, a team
        // in season 2 of a competition with seasons 1 and 2 gets season 2. findAny assumes seq is
        // unique within a competition.
        Season season = this.seasonService.loadByCompetition(cid).stream().filter(i -> i.getSeq().equals(team.getSeason())).findAny().orElse(null);
        if (season == null) {
            throw new BizException("团队赛季信息不匹配");
        }
        // TicketAdapter derives the token from the team and season together, and the token is
        // returned wrapped in R.
        String token = this.ticketAdapter.token(team, season);
        return new R<>(token);
    }

    @GetMapping("account/{cid:^\\d{19}$}")
    @ApiOperation(value = "获取访问数据账户信息")
    public ExternalResource getAccount(@PathVariable @ApiParam(value = "竞赛ID", required = true) long cid) {
        Member m = this.memberService.getMember(cid, userId());
        if (m == null) {
            throw new BizException("用户未参赛或竞赛不存在");
        }
        // The account is resolved from the competition and the member record's user id, and only
        // after membership has been confirmed.
        return this.service.getAccount(cid, m.getUserId());
    }

    @GetMapping("{competitionId:^\\d{19}$}/{season:\\d}")
    @ApiOperation(value = "根据赛季获取数据集", response = CompetitionDataset.class)
    public CompetitionDataset loadBySeason(@PathVariable @ApiParam(value = "竞赛ID", required = true) long competitionId,
                                           @PathVariable @ApiParam(value = "赛季编号", required = true) int season) throws JsonProcessingException {
        // The season number must match one of the competition's season seq values; the route
        // pattern only lets a single digit 0 to 9 through.
        Optional<Season> optional = this.seasonService.loadByCompetition(competitionId).stream().filter(i -> i.getSeq().equals(season)).findAny();
        if (!optional.isPresent()) {
            throw new BizException("赛季信息不匹配");
        }
        CompetitionDataset competitionDataset = this.service.loadBySeason(competitionId, season);
        // The current user may be absent, for an anonymous request. A member of this competition
        // gets the dataset exactly as stored.
        UserInfo info = UserContext.getCurrentUser();
        if (info != null) {
            Member member = this.memberService.getMember(competitionId, info.getId());
            if (member != null) return competitionDataset;
        }
        // For non-members, fileInfo is read as a JSON array of objects, each object loses its
        // downloadUrl key, and the list is written back. For example,
        // [{"name":"a","downloadUrl":"x"}] becomes [{"name":"a"}].
        String fileInfo = competitionDataset.getFileInfo();
        if (fileInfo != null) {
            List<Map<String, String>> files = JsonUtil.convert(fileInfo, List.class);
            competitionDataset.setFileInfo(JsonUtil.parse(files.stream().peek(i -> i.remove("downloadUrl")).collect(Collectors.toList())));
        }
        return competitionDataset;
    }
}
