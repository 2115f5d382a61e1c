/*
 * Wraps the member and team services for moves that must commit together, and builds member views.
 * quit and kickout each remove a member and create a team in one transaction, so a
 * RuntimeException from team creation undoes the removal. aggregate joins members with users
 * fetched in one AdminClient batch.
 */
package com.ralvalia.cms.team.service;

import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.MemberVo;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.UserBo;
import com.ralvalia.user.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.cglib.beans.BeanCopier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Component
public class MemberOperationAdapter {
	
	private final TeamService teamService;
	private final MemberService memberService;
	private final AdminClient client;

	public MemberOperationAdapter(TeamService teamService, MemberService memberService, AdminClient client) {
		this.teamService = teamService;
		this.memberService = memberService;
		this.client = client;
	}
	
	@Transactional(rollbackFor = RuntimeException.class)
	public void quit(long memberId, Supplier<Team> supplier) {
		Member member = memberService.get(memberId);
		if(member.getLeader() == 1) {
			throw new BizException("队长不允许退出队伍");
		}
		memberService.quit(memberId);
		Team t = supplier.get();
		t.setCompetitionId(member.getCompetitionId());
		teamService.create(t);
	}
	
	@Transactional(rollbackFor = RuntimeException.class)
	public void kickout(long memberId, Team team) {
		memberService.quit(memberId);
		teamService.create(team);
	}
	
	public List<MemberVo> getAggrMembers(long tid) {
		return aggregate(memberService.getMembers(tid));
	}
	
	/**
	 * Returns null, not an empty list, when there are no members or when the batch lookup returns
	 * nothing. A member whose user is missing from the response still yields a vo, initialised
	 * with null.
	 */
	public List<MemberVo> aggregate(List<Member> members) {
		List<Long> ids = members.stream().map(Member::getUserId).collect(Collectors.toList());
		if (ids.size() == 0) {
			return null;
		}
		List<UserBo> bos = client.getMultiById(ids).getData();
		if(CollectionUtils.isEmpty(bos)) {
			return null;
		}
		Map<Long, UserBo> map = bos.stream().collect(Collectors.toMap(UserInfo::getId, Function.identity()));
		// With no converter, only properties whose names and types match between Member and
		// MemberVo are copied.
		BeanCopier copier = BeanCopier.create(Member.class, MemberVo.class, false);
		return members.stream()
				.map(m -> {
					MemberVo vo = new MemberVo();
					copier.copy(m, vo, null);
					vo.init(map.get(m.getUserId()));
					return vo;
				})
				.collect(Collectors.toList());
	}
}
