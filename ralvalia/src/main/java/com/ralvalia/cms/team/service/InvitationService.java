/*
 * Service contract for team invitations, which InvitationServiceImpl fulfils mostly by delegating
 * to the invitation repository.
 */
package com.ralvalia.cms.team.service;

import com.ralvalia.cms.team.domain.Invitation;

import java.util.List;

public interface InvitationService {

	int invite(Invitation invitation);

	Invitation get(long id);

	List<Invitation> inbox(long cid, long uid);

	List<Invitation> sent(long cid, long tid, long uid);

	int changeState(long id, int state);

	int cancel(long id);

	int getInvitationByTeamIdAndInviteeId(Long teamId, Long inviteeId);
}
