/*
 * MyBatis mapper for invitation rows, where the @Param names such as cid, tid, uid and state are
 * the names the mapped statements use for each argument.
 */
package com.ralvalia.cms.team.repo;

import com.ralvalia.cms.team.domain.Invitation;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface InvitationRepository {

	int add(Invitation invitation);

	Invitation get(long id);

	List<Invitation> inbox(@Param("cid") long cid, @Param("uid")long uid);

	List<Invitation> sent(@Param("cid") long cid, @Param("tid") long tid,@Param("uid") long uid);

	int changeState(@Param("id") long id, @Param("state") int state);

	int delete(long id);

	/**
	 * Both ids are boxed Longs, unlike the primitive ids used elsewhere here.
	 */
	int getInvitationByTeamIdAndInviteeId(@Param("tid") Long teamId, @Param("inviteeId") Long inviteeId);
}
