/*
 * Service contract for competition seasons with single and batch writes, lookups, counts and
 * season filters.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.Season;

import java.util.List;

/**
 * SeasonService
 */
public interface SeasonService {

    int add(Season season);

    int batchAdd(List<Season> seasons);

    int delete(long id);

    int update(Season season);

    int batchUpdate(List<Season> seasons);

    Season get(long seasonId);

    List<Season> loadByCompetition(long competitionId);

    /**
     * The thumb flag selects the repository's thumb variant; the one-argument overload leaves that
     * choice to the implementation.
     */
    List<Season> loadByCompetition(long competitionId, boolean thumb);

    int count(long competitionId);

    List<Season> getMySeason(long competitionId, Integer season);

    List<Season> getDefaultSeason(long competitionId);
}
