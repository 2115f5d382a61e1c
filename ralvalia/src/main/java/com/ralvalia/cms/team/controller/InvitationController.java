/*
 * REST endpoints for team invitations: a team member invites another participant by username, the
 * inviter can cancel, and the invitee accepts or ignores. The invitee is looked up through the
 * admin client, while team and member state come from the local services. Acceptance publishes an
 * InvitationAcceptEvent and then stores the new state, leaving the membership change to whatever
 * handles that event.
 */
package com.ralvalia.cms.team.controller;

import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.event.InvitationAcceptEvent;
import com.ralvalia.cms.team.domain.Invitation;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.service.InvitationService;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.User;
import com.ralvalia.user.UserInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("team/invitation")
@Api(tags = "邀请")
public class InvitationController extends AbstractTeamController {

    private final InvitationService service;

    private final ApplicationEventPublisher publisher;

    private final AdminClient client;

    public InvitationController(InvitationService service,
                                MemberService memberService,
                                ApplicationEventPublisher publisher,
                                AdminClient client, TeamService teamService, CompetitionService competitionService, StringRedisTemplate template) {
        super(teamService, memberService, competitionService, null, template);
        this.service = service;
        this.publisher = publisher;
        this.client = client;
    }

    @PostMapping
    @ApiOperation("发送邀请")
    public int invite(@RequestBody Invitation invitation) {

        // The team guards run first, so no invitation is sent after the deadline, from a completed
        // team or from a team that is already full.
        checkDeadline(invitation.getCompetitionId());
        checkTeamCompleted(invitation.getTeamId());
        checkMemberLimit(invitation.getCompetitionId(), invitation.getTeamId());
        UserInfo user = user();
        Member inviter = memberService.getMember(invitation.getCompetitionId(), user.getId());
        // The caller must belong to the inviting team in this competition.
        if (inviter == null || !inviter.getTeamId().equals(invitation.getTeamId())) {
            throw new BizException("非团队成员，无权邀请");
        }
        // The username is resolved through the admin client. The invitee must then already have a
        // member record in this competition, or the request fails as not participating.
        User invitedUser = client.getUserByName(invitation.getInviteeName()).getData();
        if (invitedUser == null) {
            throw new BizException("未查询到邀请人");
        }
        // 被邀请人是否还未参赛
        Member invitee = memberService.getMember(invitation.getCompetitionId(), invitedUser.getId());
        if (invitee == null) {
            throw new BizException("用户[" + invitation.getInviteeName() + "]未参赛");
        }
        // 被邀请人是否已加入该团队
        if (invitee.getTeamId().equals(invitation.getTeamId())) {
            throw new BizException("邀请的用户已加入该团队");
        }
        // 是否已邀请
        int invitationByTeamIdAndInviteeId = service.getInvitationByTeamIdAndInviteeId(invitation.getTeamId(), invitee.getUserId());
        if (invitationByTeamIdAndInviteeId != 0) {
            throw new BizException("已发送过邀请");
        }
        // An invitee whose own team is completed cannot be invited.
        Team inviteeTeam = teamService.get(invitee.getTeamId());
        if (inviteeTeam.getCompleted() == 1) {
            throw new BizException("该成员已完成组队，无法操作");
        }

        // 写入邀请
        invitation.setInviteeId(invitedUser.getId());
        invitation.setId(IdGenerator.id());
        invitation.setInviterId(user.getId());
        invitation.setInviterName(user.getUsername());
        invitation.setCreateTime(System.currentTimeMillis());
        return service.invite(invitation);
    }

    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation("取消")
    public int cancel(@PathVariable @ApiParam("邀请信息ID") long id) {
        Invitation invitation = service.get(id);
        if (invitation == null) {
            throw new BizException("不存在的邀请");
        }
        // Only the inviter may cancel, and only while the deadline has not passed and the team is
        // not completed.
        if (!invitation.getInviterId().equals(userId())) {
            throw new BizException("用户不匹配，无权取消");
        }
        this.checkDeadline(invitation.getCompetitionId());
        this.checkTeamCompleted(invitation.getTeamId());
        return service.cancel(id);
    }


    @PutMapping("{mid:^\\d{19}$}/{state:-?[0,1]}")
    @ApiOperation("处理消息")
    public int handle(
            @PathVariable @ApiParam("消息ID") long mid,
            @PathVariable @ApiParam("处理结果，-1->忽略,1->接受") int state
    ) {
        Invitation invitation = service.get(mid);
        // Only a pending invitation (state 0) addressed to the caller can be handled, and only
        // before the deadline.
        if (invitation == null || invitation.getState() != 0) {
            throw new BizException("邀请失效或邀请已处理");
        }
        if (!invitation.getInviteeId().equals(userId())) {
            throw new BizException("用户不匹配，无权处理");
        }
        this.checkDeadline(invitation.getCompetitionId());

        // Only state 1 runs the acceptance checks and publishes the event; any other value the
        // path accepts is simply stored by changeState.
        if (state == 1) {
            this.checkTeamCompleted(invitation.getTeamId());
            this.checkMemberLimit(invitation.getCompetitionId(), invitation.getTeamId());
            // Accepting requires the invitee's current team to contain only themselves, so a
            // member of a shared team must quit first.
            Member current = memberService.getMember(invitation.getCompetitionId(), userId());
            List<Member> members = memberService.getMembers(current.getTeamId());
            if (members.size() != 1) {
                throw new BizException("请先退出当前的团队");
            }
            // The invitation is reloaded for the event, which is published before changeState
            // records the result.
            publisher.publishEvent(new InvitationAcceptEvent(service.get(mid)));
        }
        return service.changeState(mid, state);
    }

}
