/*
 * Contract for assigning team resources in bulk, and for recycling, reading or resetting one
 * team's assignment.
 */
package com.ralvalia.cms.team.service;

import com.ralvalia.cms.team.domain.TeamResourceAssign;

import java.util.List;

public interface TeamResourceAssignService {

    Integer assign(List<Long> tids);

    Integer recycle(Long tid);

    TeamResourceAssign get(Long tid);

	Integer reset(Long tid);
}
