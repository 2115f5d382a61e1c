/*
 * Records, removes and checks one user's like of one competition by handing the competition and
 * user ids to the collection repository. Only like builds anything itself: the full record it
 * stores.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.domain.CompetitionCollection;
import com.ralvalia.cms.competition.repo.CompetitionCollectionRepository;
import com.ralvalia.cms.competition.service.CompetitionCollectionService;
import com.ralvalia.id.IdGenerator;

import org.springframework.stereotype.Service;

@Service
public class CompetitionCollectionServiceImpl implements CompetitionCollectionService {
    private final CompetitionCollectionRepository repo;

    public CompetitionCollectionServiceImpl(CompetitionCollectionRepository repo) {
        this.repo = repo;
    }

    @Override
    public CompetitionCollection hasLike(Long cid, Long uid) {
        return repo.hasLike(cid, uid);
    }

    @Override
    public Integer like(Long cid, Long uid) {
        // Each like gets a freshly generated id and the current epoch milliseconds. Nothing here
        // checks for an existing like first, so whether a second like for the same pair is
        // rejected or stored is up to the repository.
        return repo.like(new CompetitionCollection(IdGenerator.id(), cid, uid, System.currentTimeMillis()));
    }

    @Override
    public Integer unLike(Long cid, Long uid) {
        return repo.unLike(cid, uid);
    }
}
