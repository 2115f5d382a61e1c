/*
 * MyBatis mapper for competition seasons with single and batch writes, lookup by id, listing and
 * counting per competition, and a per-season query.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.Season;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * SeasonRepository
 */
@Repository
public interface SeasonRepository {

    int add(Season season);

    int batchAdd(List<Season> seasons);

    int delete(Long id);

    int update(Season season);

    int batchUpdate(List<Season> seasons);

    Season get(long id);

    /**
     * thumb is passed to the mapping as a flag, under the name thumb next to cid.
     */
    List<Season> loadByCompetition(@Param("cid") long competitionId, @Param("thumb") boolean thumb);

    int count(long competitionId);

    /**
     * season is boxed, so callers may pass null for it.
     */
    List<Season> getMySeason(@Param("cid") long competitionId, @Param("season") Integer season);
}
