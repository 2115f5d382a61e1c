/*
 * REST endpoints for team membership: quitting a team, kicking out a member, listing a team's
 * members and adding a member by username. Quit and kickout hand the change to
 * MemberOperationAdapter together with a Team built from a fresh id and the affected user's data
 * from the admin client. Both first apply the deadline and team-completed guards. Kickout also
 * restricts the operation to admins or the leader of the target's team.
 */
package com.ralvalia.cms.team.controller;

import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.MemberVo;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.service.MemberOperationAdapter;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.UserBo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("member")
@Api(tags = "团队人员")
public class MemberController extends AbstractTeamController {

    private final MemberOperationAdapter adapter;

    private final AdminClient client;

    public MemberController(MemberService service, CompetitionService competitionService, MemberOperationAdapter adapter, AdminClient client, TeamService teamService, StringRedisTemplate template) {
        super(teamService, service, competitionService, null, template);
        this.adapter = adapter;
        this.client = client;
    }

    @PostMapping("quit/{id:^\\d{19}$}")
    @ApiOperation("退出团队")
    public void quit(@PathVariable @ApiParam("团队成员ID") long id) {
        Member member = memberService.get(id);
        // Only the user the member record belongs to can quit with it.
        if (member == null || !member.getUserId().equals(userId())) {
            throw new BizException("无权限执行该操作");
        }
        this.checkDeadline(member.getCompetitionId());
        this.checkTeamCompleted(member.getTeamId());
        // The supplier builds the Team lazily with a fresh id, a null competition argument and the
        // caller's user data. The admin client is queried only if the adapter invokes the
        // supplier.
        adapter.quit(id, () -> new Team(IdGenerator.id(), null, client.getUserById(userId()).getData()));
    }

    @PostMapping("kickout/{id:^\\d{19}$}")
    @ApiOperation("踢出团队")
    public void kickout(@PathVariable @ApiParam("队员ID") long id) {
        Member target = memberService.get(id);
        if (target == null) {
            throw new BizException("成员不存在");
        }
        this.checkDeadline(target.getCompetitionId());
        this.checkTeamCompleted(target.getTeamId());

        // The leader can never be kicked out, not even by an admin.
        if (target.getLeader() == 1) {
            throw new BizException("不能踢出队长");
        }

        // Admins skip the ownership check. Everyone else must be the leader of the target's team
        // in the same competition.
        if (isAdmin()) {
            kick(id, target);
        } else {
            // 只有该团队的队长可移除成员
            Member operator = memberService.getMember(target.getCompetitionId(), userId());
            if (operator == null || operator.getLeader() != 1 || !operator.getTeamId().equals(target.getTeamId())) {
                throw new BizException("无权限执行该操作");
            }
            kick(id, target);
        }

    }

    /**
     * Unlike quit, the Team is built eagerly with the target's competition id and user data. A
     * missing user aborts before the adapter is called.
     */
    private void kick(long id, Member target) {
        UserBo user = client.getUserById(target.getUserId()).getData();
        if (user == null) {
            throw new BizException("用户不存在");
        }
        adapter.kickout(id, new Team(IdGenerator.id(), target.getCompetitionId(), user));
    }

    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation("队员信息")
    public List<MemberVo> members(@PathVariable @ApiParam("团队ID") long id) {
        // Returns the team's member view as aggregated by the adapter.
        return adapter.getAggrMembers(id);
    }

    @PutMapping("{tid:^\\d{19}$}/add")
    @ApiOperation("团队添加成员(管理员)")
    public int addMember(@PathVariable @ApiParam("团队ID") long tid,
                         @RequestParam @ApiParam("用户名") String username) {
        // Passes straight to the member service; this handler itself runs no deadline, completion
        // or member limit check.
        return memberService.addMember(tid, username);
    }

}
