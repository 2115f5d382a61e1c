/*
 * MyBatis mapper for team members, keyed by competition (cid), team (tid) and user (uid).
 * MemberServiceImpl calls join first and reads a zero result as no existing row to move, then
 * falls back to add.
 */
package com.ralvalia.cms.team.repo;

import com.ralvalia.cms.team.domain.CountResult;
import com.ralvalia.cms.team.domain.Member;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MemberRepository {

	int add(Member member);

	int join(Member member);
	
	int delete(long id);

	Member get(long id);

	Member getMyself(@Param("cid") long cid, @Param("uid") long uid);

	int changeLeader(@Param("teamId") long teamId, @Param("userId") long userId, @Param("val") int val);

	List<Member> getMembers(@Param("tid") long tid);

	List<CountResult> countByCompetitions(List<Long> cids);

	List<Member> multiGet(List<Long> ids);


	int getParticipantNumber(long cid);
}
