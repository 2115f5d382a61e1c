/*
 * MyBatis mapper for the datasets attached to competitions, with single and deprecated batch
 * writes, lookups by competition or by season, season deletion and an external-resource account
 * lookup.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.CompetitionDataset;
import com.ralvalia.cms.external.ExternalResource;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * CompetitionDatasetRepository
 */
@Repository
public interface CompetitionDatasetRepository {

    int add(CompetitionDataset dataset);

    int delete(long id);

    @Deprecated
    int batchAdd(List<CompetitionDataset> datasets);

    int update(CompetitionDataset dataset);

    @Deprecated
    int batchUpdate(List<CompetitionDataset> datasets);

    List<CompetitionDataset> loadByCompetition(long competitionId);

    /**
     * Returns a single dataset for one competition season, where loadByCompetition returns the
     * whole list.
     */
    CompetitionDataset loadBySeason(@Param("competitionId") long competitionId, @Param("season") int season);

    int deleteBySeason(@Param("cid") long competitionId, @Param("season") int season);

    /**
     * userId is boxed here while competitionId is primitive, so only the user id can be passed as
     * null.
     */
    ExternalResource getAccount(@Param("cid") long competitionId, @Param("uid") Long userId);
}
