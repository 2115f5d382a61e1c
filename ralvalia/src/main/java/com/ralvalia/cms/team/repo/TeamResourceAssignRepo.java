/*
 * Mapper for per-team resource assignment rows. The service acts on external resources only when
 * recycle or reset returns 1.
 */
package com.ralvalia.cms.team.repo;

import com.ralvalia.cms.team.domain.TeamResourceAssign;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TeamResourceAssignRepo {

    Integer assign(List<Long> tids);

    Integer recycle(Long tid);

    TeamResourceAssign get(Long tid);

	Integer reset(Long tid);
}
