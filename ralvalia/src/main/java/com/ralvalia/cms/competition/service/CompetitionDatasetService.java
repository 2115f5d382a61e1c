/*
 * Service contract over competition datasets, matching the repository's writes, deprecated batch
 * writes, per-competition and per-season loads, and account lookup.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.CompetitionDataset;
import com.ralvalia.cms.external.ExternalResource;

import java.util.List;

/**
 * CompetitionDatasetService
 */
public interface CompetitionDatasetService {

    int add(CompetitionDataset dataset);

    int delete(long id);

    @Deprecated
    int batchAdd(List<CompetitionDataset> datasets);

    int update(CompetitionDataset dataset);

    @Deprecated
    int batchUpdate(List<CompetitionDataset> datasets);

    List<CompetitionDataset> loadByCompetition(long competitionId);

    CompetitionDataset loadBySeason(long competitionId, int season);

    /**
     * Returns the external resource for a competition and user; userId is boxed, so the signature
     * accepts null.
     */
    ExternalResource getAccount(long competitionId, Long userId);
}
