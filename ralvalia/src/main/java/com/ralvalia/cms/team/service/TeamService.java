/*
 * Contract for teams within a competition and season. It covers creation, deletion, renaming,
 * lookup, paging and export under a TeamCriteria filter, leader changes, completion and promotion
 * with their undo steps, and counts per competition. Extending PageHandler gives implementations
 * the paging offset helper.
 */
package com.ralvalia.cms.team.service;

import com.ralvalia.cms.team.domain.CountResult;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.domain.TeamCriteria;
import com.ralvalia.cms.team.domain.TeamExport;
import com.ralvalia.common.page.PageHandler;
import com.ralvalia.common.page.Pagination;

import java.util.List;

public interface TeamService extends PageHandler {

	int create(Team team);

	int delete(long teamId);

	int rename(String teamName, Long id);

	Team get(long id);

	Team getByName(Long cid, String teamName);

	void page(Pagination<Team> pagination, long cid, int season, TeamCriteria criteria);

	Long getLeaderId(long id);

	void changeLeader(long tid, long newLeader, long oldLeader);

	int countByCompetition(long id);

	List<CountResult> countByCompetitions(List<Long> cids);

	List<TeamExport> export(long cid, int season, TeamCriteria criteria);

    Integer undoCompleted(long id);

    Integer completed(long id, long now);

    /**
     * promote takes one season for a list of team ids. undoPromote takes the same season but a
     * single team id.
     */
    Integer promote(int season, List<Long> tids);

	List<Team> multiGet(List<Long> teamIds);

	Integer undoPromote(int season,Long tid);
}
