/*
 * Stores imported external resources and then asks the team assignment repository to assign
 * resources to every team those rows belong to. Per-team recycling is passed straight to the
 * resource repository.
 */
package com.ralvalia.cms.external;

import com.ralvalia.cms.external.repo.ResourceRepository;
import com.ralvalia.cms.team.repo.TeamResourceAssignRepo;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ResourceServiceImpl implements ResourceService {

    private final ResourceRepository repo;
    private final TeamResourceAssignRepo teamResourceAssignRepo;

    public ResourceServiceImpl(ResourceRepository repo, TeamResourceAssignRepo teamResourceAssignRepo) {
        this.repo = repo;
        this.teamResourceAssignRepo = teamResourceAssignRepo;
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public int batchAdd(Collection<ExternalResource> resources) {
        // Assignment runs only when the insert wrote rows. It shares this transaction, so a
        // RuntimeException from assign rolls the insert back.
        int count = repo.batchInsert(resources);
        if (count > 0) {
            // 资源分配相关业务逻辑
            List<Long> tids = resources.stream().map(ExternalResource::getTeamId).distinct().collect(Collectors.toList());
            teamResourceAssignRepo.assign(tids);
        }
        return count;
    }

    @Override
    public int batchRecycle(Long tid) {
        return repo.batchRecycle(tid);
    }
}
