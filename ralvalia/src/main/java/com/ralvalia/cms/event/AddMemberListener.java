/*
 * Runs on each AddMemberEvent on Spring's async executor, so the publisher doesn't wait. It looks
 * up the applicant's membership in the competition and adds a non-leader member record for the
 * applied team when needed.
 */
package com.ralvalia.cms.event;

import com.ralvalia.cms.team.domain.ApplyInfo;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.id.IdGenerator;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AddMemberListener {

    private final MemberService service;

    public AddMemberListener(MemberService service) {
        this.service = service;
    }

    @Async
    @EventListener(classes = AddMemberEvent.class)
    public void onEvent(AddMemberEvent event) {
        ApplyInfo a = event.getSource();
        final Member member = service.getMember(a.getCompetitionId(), a.getUserId());
        // Nothing is written when the user already belongs to this team, so a repeated event adds
        // no duplicate; a user in another team of the competition gets a new record.
        if (member == null || !member.getTeamId().equals(a.getTeamId())) {
            Member m = new Member();
            m.setId(IdGenerator.id());
            m.setCompetitionId(a.getCompetitionId());
            m.setTeamId(a.getTeamId());
            m.setUserId(a.getUserId());
            m.setCreateTime(System.currentTimeMillis());
            m.setLeader(0);
            service.join(m);
        }
    }
}
