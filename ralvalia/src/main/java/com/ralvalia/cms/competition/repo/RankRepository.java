/*
 * MyBatis mapper for rankings per competition and season: it reads all ranks or one team's rank,
 * writes lists of ranks, pages with a count, exports, and fetches a capped top slice.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.Rank;
import com.ralvalia.cms.competition.domain.RankCriteria;
import com.ralvalia.cms.competition.domain.RankExport;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * RankRepository
 */
@Repository
public interface RankRepository {

    List<Rank> getAllRank(@Param("cid") Long competitionId, @Param("season") Integer season);

    /**
     * makeRank and batchAdd both receive the list under the name ranks and return the Integer
     * count from the mapping.
     */
    Integer makeRank(@Param("ranks") List<Rank> ranks);

    Rank getTeamRank(@Param("cid") Long competitionId, @Param("season") Integer season, @Param("tid") Long teamId);

    int total(@Param("cid") Long competitionId, @Param("season") Integer season, @Param("c") RankCriteria criteria);

    /**
     * Page query with offset and rows; total takes the same competition, season and criteria for
     * the count.
     */
    List<Rank> page(@Param("offset") int offset, @Param("rows") int rows, @Param("cid") Long competitionId,
                    @Param("season") Integer season, @Param("c") RankCriteria criteria);

    List<RankExport> export(@Param("cid") Long competitionId, @Param("season") Integer season);

    Integer batchAdd(@Param("ranks") List<Rank> ranks);

    /**
     * limitation caps the rows returned, and primitive ids mean no null competition or season can
     * be passed.
     */
    List<Rank> getRankByLimit(@Param("cid") long competitionId, @Param("season") int season, @Param("limitation") int limitation);
}
