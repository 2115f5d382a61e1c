/*
 * Serves the leaderboard endpoints: paged ranks, aggregated pages, one team's rank, rank
 * generation, and Excel export and import, all delegating to RankService. Export and import first
 * check the competition and season through checkCompetition and checkSeason. Those helpers treat
 * the season path value as a zero-based position in the list SeasonService returns for the
 * competition. The read and generation endpoints pass the season value straight to RankService.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.Rank;
import com.ralvalia.cms.competition.domain.RankAggr;
import com.ralvalia.cms.competition.domain.RankCriteria;
import com.ralvalia.cms.competition.domain.RankExport;
import com.ralvalia.cms.competition.domain.RankImportUtil;
import com.ralvalia.cms.competition.domain.RankView;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.competition.service.RankService;
import com.ralvalia.cms.competition.service.SeasonService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.util.excel.ExcelUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("rank")
@Api(tags = "排行榜")
public class RankController extends AbstractController {

    private final RankService service;
    private final CompetitionService competitionService;
    private final SeasonService seasonService;

    public RankController(RankService service, CompetitionService competitionService, SeasonService seasonService) {
        this.service = service;
        this.competitionService = competitionService;
        this.seasonService = seasonService;
    }

    /**
     * page may have any number of digits, size is capped at three digits (at most 999) by the
     * route, and season is a single digit.
     */
    @GetMapping("{cid:^\\d{19}$}/{season:\\d}/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation("获取排行榜")
    public Pagination<RankView> getRank(@PathVariable @ApiParam(value = "竞赛id", required = true) Long cid,
                                        @PathVariable @ApiParam(value = "赛季", required = true) Integer season,
                                        @PathVariable @ApiParam(value = "分页页码", required = true) int page,
                                        @ApiParam(value = "每页大小", required = true) @PathVariable int size, @ApiParam(value = "查询条件") RankCriteria c) {
        // RankService fills p in place with the total and the current page's rows.
        Pagination<Rank> p = new Pagination<>(page, size);
        this.service.page(cid, season, p, c);
        // The page number, page size and total are copied unchanged, and each Rank is mapped
        // through RankView::from. If the service left no list, the view's list stays unset instead
        // of becoming empty.
        Pagination<RankView> view = new Pagination<>(p.getCurrentPage(), p.getPageSize());
        view.setTotal(p.getTotal());
        if (p.getList() != null) view.setList(p.getList().stream().map(RankView::from).collect(Collectors.toList()));
        return view;
    }

    @GetMapping("aggr/{cid:^\\d{19}$}/{season:\\d}/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation("获取排行榜聚合分页")
    public Pagination<RankAggr> getRankAggr(@PathVariable @ApiParam(value = "竞赛id", required = true) Long cid,
                                            @PathVariable @ApiParam(value = "赛季", required = true) Integer season,
                                            @PathVariable @ApiParam(value = "分页页码", required = true) int page,
                                            @ApiParam(value = "每页大小", required = true) @PathVariable int size, @ApiParam(value = "查询条件") RankCriteria c) {
        return this.service.getRankAggr(cid, season, page, size, c);
    }

    @ApiOperation("排行榜导出")
    @PostMapping("export/{cid:^\\d{19}$}/{sIndex:\\d}")
    public void export(@PathVariable @ApiParam(value = "竞赛ID") long cid, @PathVariable @ApiParam(value = "赛季") int sIndex, HttpServletResponse res) {
        // Both checks throw BizException before any rows are exported when the competition or
        // season index is invalid.
        Competition competition = this.checkCompetition(cid);
        Season season = this.checkSeason(cid, sIndex);
        List<RankExport> ranks = this.service.export(cid, sIndex);
        // The download name joins competition name, season name and the fixed suffix with dashes;
        // a competition "Cup" and season "S1" give Cup-S1-排行榜.xlsx.
        ExcelUtils.writeExcel(res, ranks, RankExport.class, String.format("%s-%s-%s", competition.getName(), season.getName(), "排行榜.xlsx"));
    }

    @GetMapping("{cid:^\\d{19}$}/{season:\\d}/{tid:^\\d{19}$}")
    @ApiOperation("获取团队排行信息")
    public Rank getTeamRank(@PathVariable @ApiParam(value = "竞赛id", required = true) Long cid,
                                @PathVariable @ApiParam(value = "赛季", required = true) Integer season,
                                @PathVariable @ApiParam(value = "团队id", required = true) Long tid) {
        return this.service.getTeamRank(cid, season, tid);
    }

    @PostMapping("{cid:^\\d{19}$}/{season:\\d}")
    @ApiOperation("生成排行榜")
    public Integer makeRank(@PathVariable @ApiParam(value = "竞赛id", required = true) Long cid,
                            @PathVariable @ApiParam(value = "赛季", required = true) Integer season) throws ExecutionException, InterruptedException {
        // Returns the service's Integer result; the declared ExecutionException and
        // InterruptedException come from RankService.makeRank and pass through unchanged.
        return service.makeRank(cid, season);
    }

    @ApiOperation("排行榜导入")
    @PostMapping("import/{cid:^\\d{19}$}/{sIndex:\\d}")
    public Integer importRank(@PathVariable @ApiParam(value = "竞赛ID") long cid, @PathVariable @ApiParam(value = "赛季") int sIndex, MultipartFile file) throws IOException {
        this.checkCompetition(cid);
        this.checkSeason(cid, sIndex);
        // A single timestamp is taken once and passed to the importer, so every row parsed from
        // this file gets the same time value.
        long now = System.currentTimeMillis();
        RankImportUtil rankImportUtil = new RankImportUtil();
        List<Rank> ranks = rankImportUtil.importFile(file, cid, sIndex, now);
        // Returns the count reported by batchAdd for the imported rows.
        return this.service.batchAdd(ranks);
    }

    private Competition checkCompetition(long cid) {
        Competition competition = this.competitionService.get(cid);
        if (competition == null) {
            throw new BizException("竞赛ID不存在");
        }
        return competition;
    }

    private Season checkSeason(long cid, int sIndex) {
        List<Season> seasons = this.seasonService.loadByCompetition(cid);
        // sIndex must be below the number of seasons: with 2 seasons only 0 and 1 pass, and 2 is
        // rejected. A null or empty list is rejected too, with the same message as a missing
        // competition.
        if (seasons == null || seasons.size() == 0 || seasons.size() < sIndex + 1) {
            throw new BizException("竞赛不存在");
        }
        // The season is picked by list position, so it depends on the order in which SeasonService
        // returns seasons.
        return seasons.get(sIndex);
    }
}
