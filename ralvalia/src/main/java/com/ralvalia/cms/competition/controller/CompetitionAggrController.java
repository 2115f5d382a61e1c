/*
 * Serves read-only aggregated competition views: one detail lookup and three paged lists
 * (published, joined by the caller, collected by the caller). Each list builds a Pagination from
 * the path values, passes it first to a CompetitionService query and then to
 * CompetitionAggrAdapter.page, so the service call must come before the adapter call. The routes
 * accept only 19-digit ids, any run of digits as page number, and a size of 1 to 3 digits, so 0 to
 * 999.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.competition.CompetitionState;
import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.CompetitionAggr;
import com.ralvalia.cms.competition.domain.Criteria;
import com.ralvalia.cms.competition.service.CompetitionAggrAdapter;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.page.Pagination;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.concurrent.ExecutionException;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("competition/aggr")
@Api(tags = "竞赛")
public class CompetitionAggrController extends AbstractController {

    private final CompetitionService cservice;

    private final CompetitionAggrAdapter adapter;

    public CompetitionAggrController(CompetitionService cservice, CompetitionAggrAdapter adapter) {
        this.cservice = cservice;
        this.adapter = adapter;
    }

    /**
     * @param id
     * @return CompetitionAggr
     * @description 详情(聚合)
     */
    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation("详情(聚合)")
    public CompetitionAggr getCompetition(@PathVariable long id) throws ExecutionException, InterruptedException {
        // The whole aggregate is built by the adapter; its ExecutionException or
        // InterruptedException propagates to the caller unchanged.
        return adapter.detail(id);
    }


    /**
     * @param page
     * @param size
     * @param c
     * @return Pagination
     * @description 分页(缩略)
     */
    @ApiOperation(value = "竞赛(已发布)-分页-缩略")
    @GetMapping({"pub/{page:^\\d+$}/{size:^\\d{1,3}$}"})
    public Pagination<CompetitionAggr> page(
            @PathVariable int page,
            @PathVariable int size,
            @ApiParam(value = "查询条件") Criteria c) throws ExecutionException, InterruptedException {
        final Pagination<Competition> p = new Pagination<>(page, size);
        // Forces the state filter to PUBLISHED (code 4) whatever the client put in Criteria, so
        // this public listing cannot return drafts or pending entries.
        c.setState(CompetitionState.PUBLISHED.getCode());
        // Passes true as the third argument, whereas CompetitionController's published listing
        // passes false for the same query.
        cservice.getPublished(p, c, true);
        // The same flag combination (true, false, false) is used by all three lists in this class,
        // so they return the same shape of aggregate.
        return adapter.page(p, true, false, false);
    }


    /**
     * @param page
     * @param size
     * @return Pagination
     * @description 我参与的竞赛
     */
    @GetMapping("my/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation("我参与的竞赛")
    public Pagination<CompetitionAggr> my(
            @PathVariable @ApiParam(value = "分页页码") int page,
            @ApiParam(value = "每页大小") @PathVariable int size) throws ExecutionException,
            InterruptedException {
        final Pagination<Competition> p = new Pagination<>(page, size);
        // userId() comes from AbstractController and limits the page to competitions tied to the
        // calling user.
        cservice.myCompetition(userId(), p);
        return adapter.page(p, true, false, false);
    }


    /**
     * @param page
     * @param size
     * @return Pagination
     * @description 我收藏的竞赛
     */
    @GetMapping({"like/{page:^\\d+$}/{size:^\\d{1,3}$}"})
    @ApiOperation(value = "我收藏的竞赛")
    public Pagination<CompetitionAggr> like(
            @PathVariable @ApiParam(value = "分页页码") int page,
            @ApiParam(value = "每页大小") @PathVariable int size) throws ExecutionException, InterruptedException {
        final Pagination<Competition> p = new Pagination<>(page, size);
        // Same flow as my, but the page is filled from the caller's collections instead of their
        // entries.
        cservice.like(userId(), p);
        return adapter.page(p, true, false, false);
    }
}
