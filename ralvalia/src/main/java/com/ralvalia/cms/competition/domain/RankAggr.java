/*
 * Pairs a leaderboard entry with its full Team object and the leader's company, for views that
 * need more than the stored row.
 */
package com.ralvalia.cms.competition.domain;

import com.ralvalia.cms.team.domain.Team;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@Data
@ApiModel("排行榜聚合")
public class RankAggr extends Rank {

    private Team team;

    private String leaderCompany;

    /**
     * Copies all eleven Rank fields by hand, so a field added to Rank stays null here until a line
     * is added for it; team and leaderCompany are stored as passed.
     */
    public RankAggr(Rank rank, Team team, String leaderCompany) {
        this.setId(rank.getId());
        this.setCompetitionId(rank.getCompetitionId());
        this.setSeason(rank.getSeason());

        this.setTeamId(rank.getTeamId());
        this.setScore(rank.getScore());
        this.setRanking(rank.getRanking());
        this.setSubmitNum(rank.getSubmitNum());
        this.setRankOffset(rank.getRankOffset());
        this.setCreateTime(rank.getCreateTime());

        this.setTeamName(rank.getTeamName());
        this.setTeamMember(rank.getTeamMember());

        this.team = team;
        this.leaderCompany = leaderCompany;
    }
}
