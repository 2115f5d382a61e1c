/*
 * Contract for membership in a competition's teams. It covers joining and quitting, lookup by id,
 * by competition and user, or by team, adding a user by name, and counts per competition.
 */
package com.ralvalia.cms.team.service;

import com.ralvalia.cms.team.domain.CountResult;
import com.ralvalia.cms.team.domain.Member;

import java.util.List;

public interface MemberService {

	int join(Member member);

	int quit(long id);

	Member get(long id);

	Member getMember(long competitionId, long userId);

	List<Member> getMembers(long teamId);

	int addMember(long tid, String username);

	List<CountResult> countByCompetitions(List<Long> cids);

	int getParticipantNumber(long competitionId);
}
