/*
 * Service contract for rankings per competition and season: building them, reading one team's
 * rank, paging, exporting, batch inserts, a capped top list and a paged aggregate view.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.Rank;
import com.ralvalia.cms.competition.domain.RankAggr;
import com.ralvalia.cms.competition.domain.RankCriteria;
import com.ralvalia.cms.competition.domain.RankExport;
import com.ralvalia.common.page.PageHandler;
import com.ralvalia.common.page.Pagination;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * RankService
 */
public interface RankService extends PageHandler {

    /**
     * Declares ExecutionException and InterruptedException, so callers must handle failures from
     * waiting on asynchronous work.
     */
    Integer makeRank(Long competitionId, Integer season) throws ExecutionException, InterruptedException;

    Rank getTeamRank(Long competitionId, Integer season, Long teamId);

    void page(Long competitionId, Integer season, Pagination<Rank> pagination, RankCriteria criteria);

    List<RankExport> export(Long competitionId, Integer season);

    Integer batchAdd(List<Rank> ranks);

    List<Rank> getRankByLimit(long competitionId, int season, int limitation);

    /**
     * Returns a new Pagination built from the page number and size, instead of filling one passed
     * in like page does.
     */
    Pagination<RankAggr> getRankAggr(Long competitionId, Integer season, int currentPage, int pageSize, RankCriteria criteria);
}
