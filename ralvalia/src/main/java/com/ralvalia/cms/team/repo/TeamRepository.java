/*
 * MyBatis mapper for teams within a competition (cid) and season. It covers creation, size
 * counters, renaming and leader changes, paging and export under one TeamCriteria filter, and
 * completion and promotion with their undo statements. MemberServiceImpl keeps the stored size in
 * step with member rows through incrSize and decrSize.
 */
package com.ralvalia.cms.team.repo;

import com.ralvalia.cms.team.domain.CountResult;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.domain.TeamCriteria;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TeamRepository {

	int add(Team team);

	int incrSize(long id);

	int decrSize(long id);

	int delete(long id);

	int rename(@Param("name") String name, @Param("id") Long id);

	Team get(long id);

	List<Team> multi(List<Long> ids);

	Team load(@Param("leaderId") long leaderId, @Param("cid") long cid);

	/**
	 * Keyed by leader and competition, not by team id. MemberServiceImpl runs it for a user who is
	 * about to move into another team in that competition.
	 */
	int dissolve(@Param("leaderId") long leaderId, @Param("cid") long cid);

	/**
	 * page and total take the same cid, season and criteria, so the count describes the rows being
	 * paged.
	 */
	List<Team> page(@Param("offset") int offset, @Param("rows") int rows, @Param("cid") long cid,
			@Param("season") int season, @Param("c") TeamCriteria c);

	int total(@Param("cid") long cid, @Param("season") int season, @Param("c") TeamCriteria c);

	Long getLeaderId(long id);

	int changeLeader(@Param("tid") long tid, @Param("leader") Team.Leader leader);

	int countByCompetition(long cid);

	List<CountResult> countByCompetitions(List<Long> cids);

	List<Team> export(@Param("cid") long cid, @Param("season") int season, @Param("c") TeamCriteria c);

	Team getByName(@Param("cid") long cid, @Param("name")String teamName);

    /**
     * The completion time arrives as the now argument from the caller. undoCompleted takes only
     * the id.
     */
    Integer completed(@Param("id") long id, @Param("now") long now);

	Integer undoCompleted(@Param("id") long id);

    Integer promote(@Param("season") int season, @Param("tids") List<Long> tids);

	List<Team> multiGet(@Param("ids") List<Long> ids);

	Integer undoPromote(@Param("season") int season,@Param("tid") Long tid);
}
