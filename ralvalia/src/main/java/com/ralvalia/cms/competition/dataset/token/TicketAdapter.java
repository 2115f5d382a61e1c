/*
 * A Spring component that hands ticket creation to TicketProvider and returns the signed ticket
 * string for a team and season.
 */
package com.ralvalia.cms.competition.dataset.token;

import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.team.domain.Team;

import org.springframework.stereotype.Component;

/**
 * 比赛 ticket 适配器
 */
@Component
public class TicketAdapter {

    private final TicketProvider provider;

    public TicketAdapter(TicketProvider provider) {
        this.provider = provider;
    }

    public String token(Team team, Season season) {
        return provider.generate(team, season);
    }


}
