/*
 * Turns each accepted invitation into a membership, off the publisher's thread, by building a
 * non-leader Member for the invitee in the invitation's team and competition.
 */
package com.ralvalia.cms.event;

import com.ralvalia.cms.team.domain.Invitation;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.id.IdGenerator;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class InvitationAcceptListener {

    private final MemberService service;

    public InvitationAcceptListener(MemberService service) {
        this.service = service;
    }

    @Async
    @EventListener(classes = InvitationAcceptEvent.class)
    public void onAccept(InvitationAcceptEvent event) {
        Invitation i = event.getSource();
        // Unlike AddMemberListener, there is no lookup first, so a repeated event calls join again
        // with a fresh id.
        Member m = new Member();
        m.setId(IdGenerator.id());
        m.setCompetitionId(i.getCompetitionId());
        m.setTeamId(i.getTeamId());
        m.setUserId(i.getInviteeId());
        m.setCreateTime(System.currentTimeMillis());
        m.setLeader(0);
        service.join(m);
    }
}
