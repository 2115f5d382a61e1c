/*
 * Implements the invitation service by passing most calls straight to InvitationRepository. Only
 * inbox does more: it looks up the teams of all inbox invitations in one TeamRepository.multi
 * call, keeps only the invitations whose team is found, and sets each one's team name.
 */
package com.ralvalia.cms.team.service.impl;

import com.ralvalia.cms.team.domain.Invitation;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.repo.InvitationRepository;
import com.ralvalia.cms.team.repo.TeamRepository;
import com.ralvalia.cms.team.service.InvitationService;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class InvitationServiceImpl implements InvitationService {

	private final InvitationRepository repo;
	private final TeamRepository teamRepo;

	public InvitationServiceImpl(InvitationRepository repo, TeamRepository teamRepo) {
		this.repo = repo;
		this.teamRepo = teamRepo;
	}

	@Override
	public int invite(Invitation i) {
		// The invitation is stored as given, since no id or time is filled in here.
		return repo.add(i);
	}

	@Override
	public Invitation get(long id) {
		return repo.get(id);
	}

	@Override
	public List<Invitation> inbox(long cid, long uid) {
		// Invitations sent to user uid within competition cid.
		List<Invitation> inbox = repo.inbox(cid, uid);
		// CollectionUtils.isEmpty treats null and an empty list alike, so neither triggers the
		// team lookup.
		if (!CollectionUtils.isEmpty(inbox)) {
			List<Long> ids = inbox.stream().map(Invitation::getTeamId).collect(Collectors.toList());
			// Invitations whose team multi does not return are filtered out before team names are
			// set.
			Map<Long, Team> map = teamRepo.multi(ids).stream().collect(Collectors.toMap(Team::getId, Function.identity()));
			// Because of this filter, the map.get in the loop below never returns null, so getName
			// cannot fail on a missing team.
			List<Invitation> filteredInbox = inbox.stream().filter(i -> map.get(i.getTeamId()) != null).collect(Collectors.toList());
			for (Invitation in : filteredInbox) {
				in.setTeamName(map.get(in.getTeamId()).getName());
			}
			return filteredInbox;
		}
		// A null or empty inbox is returned unchanged, so callers may receive null.
		return inbox;
	}

	@Override
	public List<Invitation> sent(long cid, long tid, long uid) {
		return repo.sent(cid, tid, uid);
	}

	@Override
	public int changeState(long id, int state) {
		// The state value is passed through without any check.
		return repo.changeState(id, state);
	}

	@Override
	public int cancel(long id) {
		// Cancelling deletes the invitation row instead of changing its state.
		return repo.delete(id);
	}

	@Override
	public int getInvitationByTeamIdAndInviteeId(Long tid, Long inviteeId) {
		return repo.getInvitationByTeamIdAndInviteeId(tid, inviteeId);
	}


}
