/*
 * Handles ApplyEvent asynchronously by saving the registration and creating a team for the
 * registering user in the same competition. Both writes run in one transaction opened on the async
 * thread, so a runtime exception from either undoes both.
 */
package com.ralvalia.cms.event;

import com.ralvalia.cms.competition.domain.Registration;
import com.ralvalia.cms.competition.service.RegistrationService;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.id.IdGenerator;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ApplyListener extends AbstractController {

    private final TeamService teamService;
    private final RegistrationService registrationService;

    public ApplyListener(TeamService teamService, RegistrationService registrationService) {
        this.teamService = teamService;
        this.registrationService = registrationService;
    }

    @Async
    @EventListener(classes = ApplyEvent.class)
    @Transactional
    public void onApply(ApplyEvent event) {
        Registration r = event.getSource();
        Team t = new Team(IdGenerator.id(), r.getCompetitionId(), r.getUser());
        // The registration's id is assigned here, not by the publisher, and its createTime is
        // copied from the new team so both records carry the same time.
        r.setId(IdGenerator.id());
        r.setCreateTime(t.getCreateTime());
        registrationService.registry(r);
        teamService.create(t);
    }
}
