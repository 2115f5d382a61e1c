/*
 * Delegates external-resource operations to ExtResourceRepository, and pairs adds and revokes with
 * calls on TeamResourceAssignRepo. batchAdd assigns the resources' team ids before inserting them,
 * and revoke recycles the team's assignment before marking its resources REVOKED. Lookups and
 * deletes go straight to the resource repository.
 */
package com.ralvalia.cms.external.service;

import com.ralvalia.cms.external.ExtResourceState;
import com.ralvalia.cms.external.domain.ExtResource;
import com.ralvalia.cms.external.repo.ExtResourceRepository;
import com.ralvalia.cms.team.repo.TeamResourceAssignRepo;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ExtResourceServiceImpl implements ExtResourceService{

    private final ExtResourceRepository repo;
    private final TeamResourceAssignRepo trepo;

    public ExtResourceServiceImpl(ExtResourceRepository repo, TeamResourceAssignRepo trepo) {
        this.repo = repo;
        this.trepo = trepo;
    }

    /**
     * Transactional, so the team assignment and the insert commit or roll back together. One team
     * id is taken per resource, and duplicates are kept.
     */
    @Override
    @Transactional
    public int batchAdd(Collection<ExtResource> resources) {
        List<Long> tids = resources.stream().map(ExtResource::getTeamId).collect(Collectors.toList());
        trepo.assign(tids);
        return repo.batchInsert(resources);
    }

    @Override
    public ExtResource get(long cid, long uid) {
        return repo.get(cid, uid);
    }

    @Override
    public int revoke(long tid) {
        // The recycle result is discarded, so the returned count covers only the resources set to
        // REVOKED.
        trepo.recycle(tid);
        return repo.revoke(tid, ExtResourceState.REVOKED);
    }

    @Override
    public int deleteByTeam(long tid) {
        // Unlike revoke, deletion does not call the team assignment repository.
        return repo.deleteByTeam(tid);
    }

    @Override
    public int deleteByCompetition(long cid) {
        return repo.deleteByCompetition(cid);
    }
}
