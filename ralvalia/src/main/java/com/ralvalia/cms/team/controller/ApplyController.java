/*
 * REST endpoints for the apply-to-join flow. A user applies to a team through a share code, the
 * team leader pages through applications and approves or rejects them, and the applicant can list
 * or withdraw their own. Only applications in state 0 can be decided or withdrawn. Approval
 * publishes an AddMemberEvent and then stores the new state; this class itself writes no
 * membership, leaving that to whatever handles the event. All guards come from
 * AbstractTeamController.
 */
package com.ralvalia.cms.team.controller;

import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.competition.service.RegistrationService;
import com.ralvalia.cms.event.AddMemberEvent;
import com.ralvalia.cms.team.domain.ApplyDesc;
import com.ralvalia.cms.team.domain.ApplyInfo;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.service.ApplyService;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.id.IdGenerator;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Objects;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("team/apply")
@Api(tags = "申请")
public class ApplyController extends AbstractTeamController {

    private final ApplyService applyService;

    private final RegistrationService registrationService;

    private final ApplicationEventPublisher publisher;

    public ApplyController(ApplyService applyService, CompetitionService competitionService, TeamService teamService, MemberService memberService, StringRedisTemplate template, RegistrationService registrationService, ApplicationEventPublisher publisher) {
        super(teamService, memberService, competitionService, null, template);
        this.applyService = applyService;
        this.registrationService = registrationService;
        this.publisher = publisher;
    }

    /**
     * The path requires a 19-digit team id, a numeric page and a page size of one to three digits.
     */
    @GetMapping("{tid:^\\d{19}$}/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation("获取申请加入团队信息")
    public Pagination<ApplyInfo> listApplyInfo(
            @PathVariable @ApiParam("团队ID") long tid,
            @PathVariable @ApiParam("页码") int page,
            @PathVariable @ApiParam("每页行数") int size
    ) {
        Long userId = userId();
        Long leaderId = teamService.getLeaderId(tid);
        // Only the team's leader may see its applications.
        if (!Objects.equals(userId, leaderId)) {
            throw new BizException("非队长,无法获取申请列表");
        }
        // The service fills this pagination object in place, and the same object is returned.
        Pagination<ApplyInfo> pagination = new Pagination<>(page, size);
        applyService.page(pagination, tid);
        return pagination;
    }

    /**
     * The state path segment matches only 1 or -1: 1 approves and -1 rejects.
     */
    @ApiOperation("审核入队请求")
    @PutMapping("verify/{id:^\\d{19}$}/{state:-?[1]}")
    public int applyVerify(
            @PathVariable @ApiParam("请求ID") long id,
            @PathVariable @ApiParam("-1->拒绝,1->接受") int state) {
        // 检查参数
        ApplyInfo info = applyService.get(id);
        if (info == null) {
            throw new BizException("不存在的申请[" + id + "]");
        }

        if (!Objects.equals(userId(), teamService.getLeaderId(info.getTeamId()))) {
            throw new BizException("非队长,无法审核申请");
        }
        // Only pending applications (state 0) can be decided, so verifying the same id a second
        // time fails.
        if (info.getState() != 0) {
            throw new BizException("已处理过的请求，不可重复处理");
        }
        checkDeadline(info.getCompetitionId());
        // On approval the rules are checked again at decision time, since team state may have
        // changed since the application was filed. The target team must not be completed, the
        // applicant's current team, if there is one, must not be completed, and the target team
        // must still have room.
        if (state == 1) {
            checkTeamCompleted(info.getTeamId());
            Member member = memberService.getMember(info.getCompetitionId(), info.getUserId());
            if (member != null) {
                checkTeamCompleted(member.getTeamId());
            }
            checkMemberLimit(info.getCompetitionId(), info.getTeamId());
            // The event carries the application. It is published only on approval, and before
            // applyVerify stores the state.
            publisher.publishEvent(new AddMemberEvent(info));
        }

        return applyService.applyVerify(id, state);
    }

    @PostMapping("{scrip}")
    @ApiOperation("申请加入")
    public void apply(
            @PathVariable @ApiParam("分享凭证") String scrip,
            @RequestBody ApplyDesc applyDesc) {
        // ids[0] is the competition id and ids[1] the team id decoded from the share code.
        Long[] ids = parseScrip(scrip);
        Long uid = userId();
        // 1. 检查是否被授权参赛
        boolean registered = registrationService.verify(ids[0], uid);
        if (!registered) {
            throw new BizException("用户未报名");
        }
        // 检查是否已入队
        Member member = memberService.getMember(ids[0], uid);
        // A user already in this team is rejected. A user in another team may still apply only
        // when that team's size is 1, that is, when they are alone in it.
        if (member != null) {
            Team team = teamService.get(member.getTeamId());
            if (member.getTeamId().equals(ids[1])) {
                throw new BizException("您已经加入该团队");
            }
            if (team.getSize() > 1) {
                throw new BizException("您已加入其他团队, 退出后才能申请");
            }
        }

        // 检查是否已经申请，且申请未被处理
        ApplyInfo info = applyService.getUnprocessedInfo(ids[0], ids[1], uid);
        // A pending application blocks a new one whether it targets this team or another, and the
        // message tells which case applies.
        if (info != null) {
            if (info.getTeamId().equals(ids[1])) {
                throw new BizException("您已申请加入该团队, 请勿重复申请");
            }
            throw new BizException("您已申请加入其它团队, 撤销后才能申请");
        }
        // 写入申请
        info = new ApplyInfo(IdGenerator.id(), ids[0], ids[1], uid, timestamp(), applyDesc.getContent());

        // The team guards run after the duplicate checks and before the insert. The application is
        // stored only when the deadline has not passed, the team is not completed and it still has
        // room.
        this.checkDeadline(info.getCompetitionId());
        this.checkTeamCompleted(info.getTeamId());
        this.checkMemberLimit(info.getCompetitionId(), info.getTeamId());
        applyService.apply(info);
    }

    @GetMapping("my/{cid:^\\d{19}$}")
    @ApiOperation("我的申请记录")
    public List<ApplyInfo> myApply(
            @PathVariable @ApiParam("竞赛ID") long cid
    ) {
        // Lists the caller's own applications in the given competition.
        return applyService.my(cid, userId());
    }

    /**
     * Only the applicant can withdraw, only while the application is pending and before the
     * competition deadline.
     */
    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation("撤销申请")
    public void cancel(@PathVariable @ApiParam("申请记录ID") long id) {
        ApplyInfo info = applyService.get(id);
        if (info == null) {
            throw new BizException("不存在的申请");
        }
        if (!info.getUserId().equals(userId())) {
            throw new BizException("用户不匹配，无权撤销");
        }
        if (info.getState() != 0) {
            throw new BizException("不可撤销状态[" + info.getState() + "]");
        }
        this.checkDeadline(info.getCompetitionId());
        applyService.cancel(id);
    }

}
