/*
 * MyBatis mapper for scores: batch inserts, per-team scores, per-team totals and exports for a
 * competition season, removal by rid, and counts grouped by rid.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.Score;
import com.ralvalia.cms.competition.domain.ScoreExport;
import com.ralvalia.cms.competition.domain.ScoreReleaseCountResult;
import com.ralvalia.cms.competition.domain.ScoreTotal;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * ScoreRepository
 */
@Repository
public interface ScoreRepository {

    Integer batchAdd(@Param("scores") List<Score> scores);

    List<Score> teamScore(@Param("cid") Long competitionId, @Param("season") Integer season, @Param("tid") Long teamId);

    List<ScoreTotal> scoreTotal(@Param("cid") Long competitionId, @Param("season") Integer season);

    List<ScoreExport> export(@Param("cid") Long competitionId, @Param("season") Integer season);

    /**
     * Removes the scores tied to rid and returns the count the mapping reports.
     */
    Integer removeByRid(@Param("rid") Long rid);

    /**
     * Takes a whole list of rids, so one call serves many rids instead of one call per rid.
     */
    List<ScoreReleaseCountResult> multiGetCountByRid(List<Long> rids);
}
