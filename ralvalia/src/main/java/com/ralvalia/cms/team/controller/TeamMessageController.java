/*
 * Builds a team's message view for the caller by running up to four service queries in parallel
 * and joining their results. The inbox holds invitations received by the user in the competition,
 * plus applications to the team when the caller is its leader. The sent box holds the invitations
 * the user sent for the team and the applications the user made. The request thread blocks until
 * every query has finished.
 */
package com.ralvalia.cms.team.controller;

import com.ralvalia.cms.team.domain.ApplyInfo;
import com.ralvalia.cms.team.domain.Invitation;
import com.ralvalia.cms.team.domain.TeamMessage;
import com.ralvalia.cms.team.service.ApplyService;
import com.ralvalia.cms.team.service.InvitationService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.context.UserContext;
import com.ralvalia.common.page.Pagination;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.slf4j.MDC;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("team/message")
@Api(tags = "团队消息")
public class TeamMessageController extends AbstractController {
    private final InvitationService invitationService;
    private final ApplyService applyService;
    private final TeamService teamService;

    public TeamMessageController(InvitationService invitationService, ApplyService applyService, TeamService teamService) {
        this.invitationService = invitationService;
        this.applyService = applyService;
        this.teamService = teamService;
    }

    @GetMapping("{cid}/{tid}")
    @ApiOperation("消息集合")
    public TeamMessage messages(@PathVariable @ApiParam("竞赛id") long cid,
                                @PathVariable @ApiParam("团队id") long tid) throws ExecutionException, InterruptedException {
        // The leader is looked up on the request thread so the leader-only branch can be chosen
        // before any task starts.
        Long uid = userId();
        Long leaderId = teamService.getLeaderId(tid);

        CompletableFuture<List<ApplyInfo>> f0 = null;
        // MDC is thread-local, so the caller's user info is captured here, on the request thread,
        // before the work moves to pool threads.
        final String userInfo = MDC.get(UserContext.MDC_KEY);
        // only the team leader sees the applications to the team
        if (Objects.equals(uid, leaderId)) {
            // supplyAsync without an executor runs on the common ForkJoinPool; only this task
            // restores the MDC user info.
            f0 = CompletableFuture.supplyAsync(() -> {
                Pagination<ApplyInfo> pagination = new Pagination<>();
                // carry the caller's user info over to the async thread, and take it away after
                MDC.put(UserContext.MDC_KEY, userInfo);
                try {
                    applyService.page(pagination, tid);
                } finally {
                    MDC.remove(UserContext.MDC_KEY);
                }
                return pagination.getList();
            });
        }

        CompletableFuture<List<Invitation>> f1 = CompletableFuture.supplyAsync(() -> invitationService.inbox(cid, uid));
        CompletableFuture<TeamMessage.Inbox> f_inbox;
        // The Inbox gets the invitations first and the applications second; without the leader
        // branch it is built from the invitations alone.
        if (f0 != null)
            f_inbox = f1.thenCombine(f0, TeamMessage.Inbox::new);
        else
            f_inbox = f1.thenApply(TeamMessage.Inbox::new);

        CompletableFuture< List<Invitation>> f2 = CompletableFuture.supplyAsync(() -> invitationService.sent(cid, tid, uid));
        CompletableFuture<List<ApplyInfo>> f3 = CompletableFuture.supplyAsync(() -> applyService.my(cid, uid));
        CompletableFuture<TeamMessage.Sent> f_sent = f2.thenCombine(f3, TeamMessage.Sent::new);

        // get waits for every query, and an exception thrown in any task surfaces here wrapped in
        // an ExecutionException.
        return f_inbox.thenCombine(f_sent, TeamMessage::new).get();
    }
}
