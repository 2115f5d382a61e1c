/*
 * Passes resource assignment calls to TeamResourceAssignRepo. For recycle and reset, a successful
 * row change is followed by a call to ExtResourceService for the same team.
 */
package com.ralvalia.cms.team.service.impl;

import com.ralvalia.cms.external.service.ExtResourceService;
import com.ralvalia.cms.team.domain.TeamResourceAssign;
import com.ralvalia.cms.team.repo.TeamResourceAssignRepo;
import com.ralvalia.cms.team.service.TeamResourceAssignService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TeamResourceAssignServiceImpl implements TeamResourceAssignService {
    private final TeamResourceAssignRepo repo;
    private final ExtResourceService extResourceService;

    public TeamResourceAssignServiceImpl(TeamResourceAssignRepo repo, ExtResourceService extResourceService) {
        this.repo = repo;
        this.extResourceService = extResourceService;
    }

    @Override
    public Integer assign(List<Long> tids) {
        return repo.assign(tids);
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public Integer recycle(Long tid) {
        // Only a count of exactly 1 triggers revoke. Because of the transaction, a
        // RuntimeException from revoke rolls the recycle back, while a count of 0 leaves the
        // external side untouched.
        Integer count = repo.recycle(tid);
        if (count == 1) {
			extResourceService.revoke(tid);
		}
        return count;
    }

    @Override
    public TeamResourceAssign get(Long tid) {
        return repo.get(tid);
    }

	@Override
	@Transactional(rollbackFor = RuntimeException.class)
	public Integer reset(Long tid) {
    	// Same pattern as recycle, except that a single reset row leads to deleteByTeam instead of
    	// revoke.
    	Integer count = repo.reset(tid);
    	if (count == 1) {
    		extResourceService.deleteByTeam(tid);
		}
		return count;
	}
}
