/*
 * Keeps team member rows, team sizes and competition registrations in step. Joining and moving a
 * member both require a registration, dissolve any team the user leads in that competition, raise
 * the target team's size, then move or insert the member row. Quitting lowers the size before
 * deleting the row. addMember resolves the user by name through AdminClient and can register them
 * on the spot.
 */
package com.ralvalia.cms.team.service.impl;

import com.ralvalia.cms.competition.domain.Registration;
import com.ralvalia.cms.competition.repo.RegistrationRepository;
import com.ralvalia.cms.team.domain.CountResult;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.repo.MemberRepository;
import com.ralvalia.cms.team.repo.TeamRepository;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.User;
import com.ralvalia.user.UserBo;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberServiceImpl implements MemberService {

	private final MemberRepository repo;
	private final TeamRepository teamRepo;
	private final RegistrationRepository registrationRepo;
	private final AdminClient client;


	public MemberServiceImpl(MemberRepository repo, TeamRepository teamRepo, RegistrationRepository registrationRepo, AdminClient client) {
		this.repo = repo;
		this.teamRepo = teamRepo;
		this.registrationRepo = registrationRepo;
		this.client = client;
	}

	@Override
	@Transactional
	public int join(Member m) {
		Registration registration = registrationRepo.getRegistration(m.getCompetitionId(), m.getUserId());
		if (registration == null) {
			throw new BizException("用户尚未报名");
		}
		teamRepo.dissolve(m.getUserId(), m.getCompetitionId());
		teamRepo.incrSize(m.getTeamId());
		// A registered user without a member row in the competition gets one.
		int moved = repo.join(m);
		return moved == 0 ? repo.add(m) : moved;
	}

	@Override
	@Transactional
	public int quit(long id) {
		Member member = repo.get(id);
		teamRepo.decrSize(member.getTeamId());
		return repo.delete(id);
	}


	@Override
	public Member get(long id) {
		return repo.get(id);
	}

	@Override
	public Member getMember(long competitionId, long userId) {
		return repo.getMyself(competitionId, userId);
	}

	@Override
	public List<Member> getMembers(long teamId) {
		return repo.getMembers(teamId);
	}

	@Override
	@Transactional(rollbackFor = RuntimeException.class)
	public int addMember(long tid, String username) {
		User u = client.getUserByName(username).getData();
		if (u == null) {
			throw new BizException("未查询到对应的用户");
		}
		if (u.getMobile() == null) {
			throw new BizException("用户未绑定手机号");
		}
		Team targetTeam = teamRepo.get(tid);
		if (targetTeam == null) {
			throw new BizException("待添加的团队不存在");
		}
		if (u.getVerified() == 1) {
			Member myself = repo.getMyself(targetTeam.getCompetitionId(), u.getId());
			if (myself != null) {
				if (myself.getTeamId().equals(targetTeam.getId())) {
					throw new BizException("该用户已在此团队");
				}
				Team myTeam = teamRepo.get(myself.getTeamId());
				if (myTeam.getSize() > 1) {
					throw new BizException("用户所在团队人数大于1, 请先退出团队");
				}
				Member m = createMember(targetTeam, u);
				Registration registration =registrationRepo.getRegistration(m.getCompetitionId(),m.getUserId());
				if(registration == null){
					throw new BizException("用户尚未报名");
				}
				teamRepo.dissolve(m.getUserId(), m.getCompetitionId());
				teamRepo.incrSize(m.getTeamId());
				return repo.join(m);
			} else {
				// The user has no member row in this competition. A registration with a new id and
				// the current time is therefore stored, then the size is raised and a fresh member
				// row is inserted.
				Registration registration = new Registration(targetTeam.getCompetitionId(), new UserBo(u));
				registration.setId(IdGenerator.id());
				registration.setCreateTime(System.currentTimeMillis());
				registrationRepo.registry(registration);
                teamRepo.incrSize(targetTeam.getId());
				return repo.add(createMember(targetTeam, u));
			}
		}
		throw new BizException("用户尚未认证, 请先认证用户");
	}

    @Override
    public List<CountResult> countByCompetitions(List<Long> cids) {
        return repo.countByCompetitions(cids);
    }

	@Override
	public int getParticipantNumber(long cid) {
		return repo.getParticipantNumber(cid);
	}

	/**
	 * Builds a non-leader (flag 0) member of the team's competition, with a fresh id and the
	 * current time.
	 */
	private Member createMember(Team team, User user) {
		Member m = new Member();
		m.setTeamId(team.getId());
		m.setCompetitionId(team.getCompetitionId());
		m.setLeader(0);
		m.setUserId(user.getId());
		m.setCreateTime(System.currentTimeMillis());
		m.setId(IdGenerator.id());
		return m;
	}
}
