/*
 * Service contract for scores whose methods take the same arguments as ScoreRepository; the
 * per-team totals query is exposed as total instead of scoreTotal.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.Score;
import com.ralvalia.cms.competition.domain.ScoreExport;
import com.ralvalia.cms.competition.domain.ScoreReleaseCountResult;
import com.ralvalia.cms.competition.domain.ScoreTotal;

import java.util.List;

/**
 * ScoreService
 */
public interface ScoreService {

    Integer batchAdd(List<Score> scores);

    List<Score> teamScore(Long competitionId, Integer season, Long teamId);

    List<ScoreTotal> total(Long competitionId, Integer season);

    /**
     * Export rows are scoped to one competition and season.
     */
    List<ScoreExport> export(Long competitionId, Integer season);

    Integer removeByRid(Long rid);

    List<ScoreReleaseCountResult> multiGetCountByRid(List<Long> rids);
}
