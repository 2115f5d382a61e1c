/*
 * Forwards dataset adds, deletes, updates and lookups by competition or season to the dataset
 * repository and returns its counts or rows as they come. Only getAccount adds logic: it blanks
 * the login details of an account that is not activated before handing it back.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.domain.CompetitionDataset;
import com.ralvalia.cms.competition.repo.CompetitionDatasetRepository;
import com.ralvalia.cms.competition.service.CompetitionDatasetService;
import com.ralvalia.cms.external.ExternalResource;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CompetitionDatasetServiceImpl implements CompetitionDatasetService {

    private final CompetitionDatasetRepository repo;

    public CompetitionDatasetServiceImpl(CompetitionDatasetRepository repo) {
        this.repo = repo;
    }

    @Override
    public int add(CompetitionDataset d) {
        return repo.add(d);
    }

    @Override
    public int delete(long id) {
        return repo.delete(id);
    }

    @Override
    @Deprecated
    public int batchAdd(List<CompetitionDataset> datasets) {
        return repo.batchAdd(datasets);
    }

    @Override
    public int update(CompetitionDataset d) {
        return repo.update(d);
    }

    @Override
    @Deprecated
    public int batchUpdate(List<CompetitionDataset> datasets) {
        return repo.batchUpdate(datasets);
    }

    @Override
    public List<CompetitionDataset> loadByCompetition(long id) {
        return repo.loadByCompetition(id);
    }

    @Override
    public CompetitionDataset loadBySeason(long competitionId, int season) {
        return repo.loadBySeason(competitionId, season);
    }

    @Override
    public ExternalResource getAccount(long cid, Long userId) {
        // A null account from the repository is returned as null.
        ExternalResource account = repo.getAccount(cid, userId);
        // With activated equal to 0, username and credential are cleared on the returned object.
        // The caller still learns that an account exists but cannot read its login details.
        if (account != null && account.getActivated() == 0) {
            account.setUsername(null);
            account.setCredential(null);
        }
        return account;
    }
}
