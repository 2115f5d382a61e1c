/*
 * REST endpoints under "season" add, delete, update and read the seasons of a competition, handing
 * storage to SeasonService. Each season has a seq number within its competition. A single add
 * appends after the highest seq, and a batch add starts from the season count, so the two agree
 * only while seqs run from 0 without gaps. Delete accepts only the season holding the highest seq,
 * which keeps numbering growing and shrinking at the end. Reads return every season, a per-user
 * subset chosen by login and team membership, or each season paired with the datasets whose season
 * value equals its seq.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.competition.domain.CompetitionDataset;
import com.ralvalia.cms.competition.domain.MultiSeasonRequest;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.domain.SeasonDatasetInfo;
import com.ralvalia.cms.competition.service.CompetitionDatasetService;
import com.ralvalia.cms.competition.service.SeasonService;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.context.UserContext;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.validation.PutAction;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.user.UserInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("season")
@Api(tags = "赛季")
public class SeasonController extends AbstractController {

    private final SeasonService service;
    private final MemberService memberService;
    private final TeamService teamService;
    private final CompetitionDatasetService datasetService;

    public SeasonController(SeasonService service, MemberService memberService, TeamService teamService, CompetitionDatasetService datasetService) {
        this.service = service;
        this.memberService = memberService;
        this.teamService = teamService;
        this.datasetService = datasetService;
    }

    @PostMapping
    @ApiOperation(value = "新增", notes = "成功返回1", response = Long.class)
    public long add(@RequestBody @ApiParam(value = "赛季信息", required = true)
                    @Valid Season s) {
        // Existing seasons of the same competition are loaded only to derive the next seq for the
        // new one.
        List<Season> seasons = service.loadByCompetition(s.getCompetitionId());
        // With no seasons yet the first gets seq 0; with seqs 0, 1 and 2 already stored, the new
        // season gets 3.
        if (CollectionUtils.isEmpty(seasons)) {
            s.setSeq(0);
        } else {
            // The list is known to be non-empty in this branch, so the Optional from max always
            // holds a value.
            Season season = seasons.stream().max(Comparator.comparingInt(Season::getSeq)).get();
            s.setSeq(season.getSeq() + 1);
        }
        // The id is generated here, not by storage, so it can be set on the season before saving
        // and returned to the caller; other endpoints only route ids written with exactly 19
        // digits.
        long id = IdGenerator.id();
        s.setId(id);
        service.add(s);
        return id;
    }

    @PostMapping("batch")
    @ApiOperation(value = "批量新增", notes = "成功返回id集合", response = List.class)
    public List<Long> batchAdd(@RequestBody @ApiParam(value = "赛季信息", required = true)
                    @Valid MultiSeasonRequest req) {
        List<Long> ids = new ArrayList<>();
        List<Season> seasons = req.getSeasons();
        // The competition comes from the first element only, and an empty list throws at get(0);
        // the seq start for the whole batch is counted against that one competition.
        Long cid = seasons.get(0).getCompetitionId();
        int count = service.count(cid);
        // An AtomicInteger is used because the lambda cannot reassign a local int; with 3 seasons
        // stored and two in the request, they get seqs 3 and 4 in request order.
        AtomicInteger index = new AtomicInteger(count);
        seasons.forEach(s -> {
            Long id = IdGenerator.id();
            ids.add(id);
            s.setId(id);
            s.setSeq(index.getAndIncrement());
        });
        // The ids were added in the same order as the seasons, so the returned list lines up with
        // the request list.
        service.batchAdd(seasons);
        return ids;
    }

    /**
     * The path pattern only matches ids of exactly 19 digits, so other values never reach this
     * method.
     */
    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation(value = "删除", notes = "成功返回1", response = Integer.class)
    public int delete(@PathVariable @ApiParam(value = "赛季ID", required = true)
                      Long id) {
        // 根据id获取当前赛季
        Season season = service.get(id);
        int seq = season.getSeq();
        // 获取赛事所有赛季
        List<Season> seasons = service.loadByCompetition(season.getCompetitionId());
        // The list includes the season being deleted, so max always finds a value. With seqs 0 to
        // 3, deleting seq 2 raises BizException, while deleting seq 3 goes through.
        int max = seasons.stream().max(Comparator.comparingInt(Season::getSeq)).get().getSeq();
        if (seq != max) {
            throw new BizException("当前赛季不可删除");
        }
        return service.delete(id);
    }

    @PutMapping
    @ApiOperation(value = "修改", notes = "成功返回1", response = Integer.class)
    public int update(@RequestBody @ApiParam(value = "赛季信息", required = true)
                      @Validated(PutAction.class) Season s) {
        // The PutAction validation group is applied here instead of the default group used by add.
        return service.update(s);
    }

    @PutMapping("batch")
    @ApiOperation(value = "批量修改", notes = "返回修改数量", response = Integer.class)
    public int batchUpdate(@RequestBody @ApiParam(value = "赛季信息", required = true)
                                   @Valid MultiSeasonRequest req) {
        // The result is the count reported by the service, not the size of the request list.
        return service.batchUpdate(req.getSeasons());
    }

    @GetMapping("competition/{id:^\\d{19}$}")
    @ApiOperation(value = "根据竞赛id获取赛季", response = List.class)
    public List<Season> loadByCompetitionId(@PathVariable @ApiParam(value = "竞赛ID", required = true)
                                            Long id) {
        return service.loadByCompetition(id);
    }

    @GetMapping("my/{cid:^\\d{19}$}")
    @ApiOperation(value = "根据竞赛ID获取我有权限访问的赛季", response = List.class)
    public List<Season> getMySeason(@PathVariable @ApiParam(value = "竞赛ID", required = true) long cid) {

        List<Season> seasons;
        // 获取当前用户
        UserInfo info = UserContext.getCurrentUser();
        // With no user in UserContext, the caller only sees the competition's default seasons.
        if (null == info) {
            // 用户未登录，只能查看默认赛季
            seasons = service.getDefaultSeason(cid);
        } else {
            // 查询用户是不是参赛队员
            Member m = memberService.getMember(cid, info.getId());
            // A logged-in user with no member record in this competition gets the same default
            // seasons as an anonymous caller.
            if (m == null) {
                // 用户不是参赛队员，只能查看默认赛季
                seasons = service.getDefaultSeason(cid);
            } else {
                // 查询用户所在队伍
                Team team = teamService.get(m.getTeamId());
                // 用户是参赛队员，按队伍所在赛季查询
                seasons = service.getMySeason(cid, team.getSeason());
            }
        }
        // All three branches end here, and the seasons are returned newest first by start time.
        return seasons.stream().sorted(Comparator.comparing(Season::getStart).reversed()).collect(Collectors.toList());
    }


    @GetMapping("aggr/competition/{id:^\\d{19}$}")
    @ApiOperation(value = "获取赛季聚合信息", response = List.class)
    public List<SeasonDatasetInfo> getAggrInfo(@PathVariable @ApiParam(value = "竞赛ID", required = true)
                                                       Long id) {
        // Seasons and datasets are each loaded once, and matching is then done in memory.
        List<Season> seasons = service.loadByCompetition(id);
        List<CompetitionDataset> datasets = datasetService.loadByCompetition(id);
        return seasons.stream().map(season -> {
            // A dataset is matched to a season by comparing the season's seq with the dataset's
            // season value. A dataset whose value matches no seq appears in no entry, and a season
            // with no match gets an empty list.
            List<CompetitionDataset> filterDatasets = datasets.stream().filter(i -> season.getSeq().equals(i.getSeason())).collect(Collectors.toList());
            return new SeasonDatasetInfo(season, filterDatasets);
        }).collect(Collectors.toList());
    }
}
