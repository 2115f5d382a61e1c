/*
 * Handles seasons of a competition. Each method except delete passes straight through to
 * SeasonRepository. Delete first removes the season's competition datasets and then the season
 * row, both inside one transaction.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.repo.CompetitionDatasetRepository;
import com.ralvalia.cms.competition.repo.SeasonRepository;
import com.ralvalia.cms.competition.service.SeasonService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SeasonServiceImpl implements SeasonService {

    private final SeasonRepository repo;
    private final CompetitionDatasetRepository dataRepo;

    public SeasonServiceImpl(SeasonRepository repo, CompetitionDatasetRepository dataRepo) {
        this.repo = repo;
        this.dataRepo = dataRepo;
    }

    @Override
    public int add(Season s) {
        return repo.add(s);
    }

    @Override
    public int batchAdd(List<Season> seasons) {
        return repo.batchAdd(seasons);
    }

    @Override
    @Transactional
    public int delete(long id) {
        // The season is loaded first because datasets are deleted by competition id and season
        // seq, not by season id. An id with no season throws NullPointerException on the next
        // line, before anything is deleted.
        Season season = repo.get(id);
        // The datasets go before the season row. A runtime failure in either delete rolls back
        // both under the transaction.
        dataRepo.deleteBySeason(season.getCompetitionId(), season.getSeq());
        return repo.delete(id);
    }

    @Override
    public int update(Season s) {
        return repo.update(s);
    }

    @Override
    public int batchUpdate(List<Season> seasons) {
        return repo.batchUpdate(seasons);
    }

    @Override
    public Season get(long id) {
        return repo.get(id);
    }


    @Override
    public List<Season> loadByCompetition(long competitionId) {
        // Defaults thumb to false.
        return loadByCompetition(competitionId, false);
    }

    @Override
    public List<Season> loadByCompetition(long competitionId, boolean thumb) {
        return repo.loadByCompetition(competitionId, thumb);
    }

    @Override
    public int count(long competitionId) {
        return repo.count(competitionId);
    }

    @Override
    public List<Season> getMySeason(long cid, Integer season) {
        return repo.getMySeason(cid, season);
    }

    @Override
    public List<Season> getDefaultSeason(long cid) {
        // The default season list is fetched through getMySeason with season 0.
        return repo.getMySeason(cid, 0);
    }
}
