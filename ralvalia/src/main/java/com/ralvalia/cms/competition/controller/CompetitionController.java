/*
 * Handles competition management endpoints: create, update, delete, state changes (submit,
 * publish, revoke), lookup, preview, paged listings and applications to take part. State moves
 * between CompetitionState codes through service.changeState. add picks DEFAULT or DEFAULT_ADMIN
 * by the caller's role, and update lets non-admins edit only DEFAULT or REJECTED entries.
 * Publishing needs at least one season and as many datasets as seasons. An application is not
 * stored here; it is published as an ApplyEvent after role, certification, duplicate and mobile
 * checks.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.competition.CompetitionState;
import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.CompetitionAggr;
import com.ralvalia.cms.competition.domain.CompetitionDataset;
import com.ralvalia.cms.competition.domain.Criteria;
import com.ralvalia.cms.competition.domain.Registration;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.service.CompetitionAggrAdapter;
import com.ralvalia.cms.competition.service.CompetitionDatasetService;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.competition.service.RegistrationService;
import com.ralvalia.cms.competition.service.SeasonService;
import com.ralvalia.cms.event.ApplyEvent;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.response.R;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.UserBo;
import com.ralvalia.user.UserInfo;
import com.google.common.collect.ImmutableMap;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanCopier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("competition")
@Api(tags = "竞赛")
public class CompetitionController extends AbstractController {

    private static final Logger log = LoggerFactory.getLogger(CompetitionController.class);

    private final CompetitionService service;

    private final RegistrationService registrationService;

    private final AdminClient client;

    private final CompetitionAggrAdapter adapter;

    private final ApplicationEventPublisher publisher;

    private final SeasonService seasonService;

    private final CompetitionDatasetService competitionDatasetService;

    /**
     * Built once in the constructor and reused by preview; it copies same-named properties from
     * Competition to CompetitionAggr without a converter (the false flag).
     */
    private final BeanCopier copier;

    public CompetitionController(CompetitionService service, RegistrationService registrationService, AdminClient client, CompetitionAggrAdapter adapter, ApplicationEventPublisher publisher, SeasonService seasonService, CompetitionDatasetService competitionDatasetService) {
        this.copier = BeanCopier.create(Competition.class, CompetitionAggr.class, false);
        this.service = service;
        this.registrationService = registrationService;
        this.client = client;
        this.adapter = adapter;
        this.publisher = publisher;
        this.seasonService = seasonService;
        this.competitionDatasetService = competitionDatasetService;
    }


    /**
     * @param c
     * @return long
     * @description 新增
     */
    @PostMapping
    @ApiOperation(value = "新增", notes = "成功返回1", response = Integer.class)
    public long add(@RequestBody @Valid @ApiParam(value = "竞赛信息", required = true) Competition c) {
        // Names must be unique across competitions; the check runs before any id is generated, so
        // a rejected request consumes no id.
        final Competition temp = this.service.getByName(c.getName());
        if (temp != null) {
            throw new BizException("竞赛名称已存在");
        }
        // The id is returned to the client and must be 19 digits to reach the {id:^\d{19}$}
        // routes.
        final long id = IdGenerator.id();
        c.setId(id);
        c.setCreateUser(userId());
        // Creation time is stored as epoch milliseconds.
        c.setCreateTime(System.currentTimeMillis());
        final boolean superAdmin = isAdmin();
        // Super admins start at DEFAULT_ADMIN (3) and everyone else at DEFAULT (0); update later
        // allows non-admin edits only from DEFAULT or REJECTED.
        c.setState(superAdmin ? CompetitionState.DEFAULT_ADMIN.getCode() : CompetitionState.DEFAULT.getCode());
        this.service.add(c);
        return id;
    }

    /**
     * @param id
     * @return Integer
     * @description 删除
     */
    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation(value = "删除", notes = "成功返回1", response = Integer.class)
    public int delete(@PathVariable @ApiParam(value = "竞赛id", required = true) Long id) {
        return this.service.delete(id);
    }


    /**
     * @param c
     * @return Integer
     * @description 修改
     */
    @PutMapping
    @ApiOperation(value = "修改", notes = "成功返回1", response = Integer.class)
    public int update(@RequestBody @Valid @ApiParam(value = "竞赛信息", required = true) Competition c) {
        final Competition oldOne = this.service.get(c.getId());
        if (oldOne == null) {
            throw new BizException("竞赛不存在");
        }
        // The duplicate-name lookup runs only when the name changed, so resaving under the same
        // name does not collide with the record itself.
        if (!oldOne.getName().equals(c.getName())) {
            final Competition temp = this.service.getByName(c.getName());
            if (temp != null) {
                throw new BizException("竞赛名称已存在");
            }
        }
        // Admins may update in any state; only non-admins fall through to the state check.
        if (isAdmin()) {
            return service.update(c);
        }
        final Competition competition = this.service.get(c.getId());
        // valueOf throws BizException if the stored code is not a known state.
        final CompetitionState state = CompetitionState.valueOf(competition.getState());
        // Non-admins may edit only DEFAULT (0) or REJECTED (-1) entries; for example, a PENDING
        // (1) or PUBLISHED (4) entry throws "禁止修改".
        if (!CompetitionState.DEFAULT.equals(state) && !CompetitionState.REJECTED.equals(state)) {
            throw new BizException("禁止修改");
        }
        return service.update(c);
    }


    @PutMapping("commit/{id:^\\d{19}$}")
    @ApiOperation(value = "提交审核")
    public int commit(@PathVariable @ApiParam(value = "竞赛ID", required = true) long id) {
        // Sets PENDING (1) directly; no check of the current state is made here.
        return this.service.changeState(id, CompetitionState.PENDING.getCode());
    }

    @PutMapping("publish/{id:^\\d{19}$}")
    @ApiOperation(value = "发布", notes = "成功返回1", response = Integer.class)
    public int publish(@PathVariable @ApiParam(value = "竞赛ID", required = true) long id) {
        List<Season> seasons =  this.seasonService.loadByCompetition(id);
        // An empty season list blocks publishing before datasets are loaded.
        if (seasons.size() == 0) {
            throw new BizException("请添加赛季信息");
        }

        List<CompetitionDataset> competitionDatasets = this.competitionDatasetService.loadByCompetition(id);
        // Only the counts are compared: 2 seasons with 2 datasets passes, 2 seasons with 1 dataset
        // throws.
        if (competitionDatasets.size() != seasons.size()) {
            throw new BizException("请为每个赛季添加数据集");
        }

        return this.service.changeState(id, CompetitionState.PUBLISHED.getCode());
    }

    @PutMapping("revoke/{id:^\\d{19}$}")
    @ApiOperation(value = "撤销", notes = "成功返回1", response = Integer.class)
    public int revoke(@PathVariable @ApiParam(value = "竞赛ID", required = true) long id) {
        final Competition competition = this.service.get(id);
        // The target state depends on who created the competition, not on the caller: a non-admin
        // creator's entry goes back to PENDING (1), an admin-created one to DEFAULT_ADMIN (3).
        final UserInfo user = this.client.getUserById(competition.getCreateUser()).getData();
        if (!isAdmin(user)) {
            return this.service.changeState(id, CompetitionState.PENDING.getCode());
        }
        return this.service.changeState(id, CompetitionState.DEFAULT_ADMIN.getCode());
    }


    /**
     * @param id
     * @return Competition
     * @description 通过ID获取竞赛信息
     */
    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation(value = "根据id获取竞赛信息", response = Competition.class)
    public Competition get(@PathVariable @ApiParam(value = "竞赛id", required = true) Long id) {
        return this.service.get(id);
    }


    @GetMapping("preview/{id:^\\d{19}$}")
    @ApiOperation(value = "预览竞赛", response = Competition.class)
    public CompetitionAggr preview(@PathVariable @ApiParam(value = "竞赛id", required = true) Long id) throws ExecutionException, InterruptedException {
        // The three lookups run concurrently; supplyAsync without an executor uses
        // ForkJoinPool.commonPool().
        CompletableFuture<Competition> f1 = CompletableFuture.supplyAsync(() -> this.service.get(id));
        CompletableFuture<List<Season>> f2 = CompletableFuture.supplyAsync(() -> this.seasonService.loadByCompetition(id));
        CompletableFuture<List<CompetitionDataset>> f3 = CompletableFuture.supplyAsync(() -> this.competitionDatasetService.loadByCompetition(id));
        // join waits for all three and throws CompletionException if any failed, so the get calls
        // below return immediately.
        CompletableFuture.allOf(f1, f2, f3).join();
        // The keys "seasons" and "dataset" name the attachments handed to CompetitionAggr; Guava's
        // ImmutableMap.of throws NullPointerException on a null value.
        ImmutableMap<String, Object> attachments = ImmutableMap.of("seasons", f2.get(), "dataset", f3.get());
        return new CompetitionAggr(attachments, f1.get(), copier);
    }

    /**
     * @param page
     * @param size
     * @param c
     * @return Pagination
     * @description 分页
     */
    @GetMapping("{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation(value = "分页", response = Pagination.class)
    public Pagination<CompetitionAggr> pagination(
            @PathVariable @ApiParam(value = "分页页码", required = true) int page,
            @ApiParam(value = "每页大小", required = true) @PathVariable int size,
            @ApiParam(value = "查询条件") Criteria c) throws ExecutionException, InterruptedException {
        final Pagination<Competition> p = new Pagination<>(page, size);
        // Unlike the published listing, no state is forced here, so only the client's Criteria
        // filters the page.
        this.service.page(p, c);
        return this.adapter.page(p);
    }


    /**
     * @param page
     * @param size
     * @param c
     * @return Pagination
     * @description 分页(已发布竞赛)
     */
    @GetMapping({"published/{page:^\\d+$}/{size:^\\d{1,3}$}"})
    @ApiOperation(value = "分页(已发布竞赛)", response = Pagination.class)
    public Pagination<CompetitionAggr> getPublishedCompetitions(
            @PathVariable @ApiParam(value = "分页页码", required = true) int page,
            @ApiParam(value = "每页大小", required = true) @PathVariable int size,
            @ApiParam(value = "查询条件") Criteria c) throws ExecutionException, InterruptedException {
        final Pagination<Competition> p = new Pagination<>(page, size);
        // Forces PUBLISHED (4) and passes false as the third argument, where
        // CompetitionAggrController's public list passes true.
        c.setState(CompetitionState.PUBLISHED.getCode());
        this.service.getPublished(p, c, false);
        return this.adapter.page(p);
    }


    @PostMapping("apply/{competitionId:^\\d{19}$}")
    @ApiOperation("申请参赛")
    public void apply(@PathVariable @ApiParam("竞赛ID") long competitionId) {
        final Long userId = userId();
        // Admin and sponsor accounts cannot apply; only ordinary users go on to the certification
        // check.
        if (isAdmin() || isSponsor()) {
            throw new BizException("非参赛用户");
        }
        R<Boolean> certified = this.client.isCertified();
        if (!certified.getData()) {
            throw new BizException("未实名认证");
        }
        // A true result means a registration already exists for this user and competition, so the
        // request is refused.
        final boolean verified = this.registrationService.verify(competitionId, userId);
        if (verified) {
            throw new BizException("禁止重复申请");
        }
        final UserBo user = this.client.getUserById(userId).getData();
        if (user == null) {
            throw new BizException("无法获取用户信息");
        }
        // hasText rejects null, empty and whitespace-only values, so the user must have a real
        // mobile number on record.
        if (!StringUtils.hasText(user.getMobile())) {
            throw new BizException("未绑定手机");
        }
        // The Registration carries the competition id and the user loaded above; any registration
        // writing is left to listeners of ApplyEvent.
        final ApplyEvent event = new ApplyEvent(new Registration(competitionId, user));
        this.publisher.publishEvent(event);
    }
}
