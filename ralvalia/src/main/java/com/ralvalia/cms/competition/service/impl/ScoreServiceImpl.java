/*
 * Forwards score batch inserts, per-team and total queries, exports and per-rid counts to the
 * score repository. batchAdd runs in a transaction that rolls back on RuntimeException.
 * removeByRid is the only method that checks a result: it turns a delete that removed nothing into
 * a BizException.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.domain.Score;
import com.ralvalia.cms.competition.domain.ScoreExport;
import com.ralvalia.cms.competition.domain.ScoreReleaseCountResult;
import com.ralvalia.cms.competition.domain.ScoreTotal;
import com.ralvalia.cms.competition.repo.ScoreRepository;
import com.ralvalia.cms.competition.service.ScoreService;
import com.ralvalia.common.exception.BizException;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ScoreServiceImpl implements ScoreService {

    private final ScoreRepository repo;

    public ScoreServiceImpl(ScoreRepository repo) {
        this.repo = repo;
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public Integer batchAdd(List<Score> scores) {
        return repo.batchAdd(scores);
    }

    @Override
    public List<Score> teamScore(Long cid, Integer season, Long tid) {
        return repo.teamScore(cid, season, tid);
    }

    @Override
    public List<ScoreTotal> total(Long cid, Integer season) {
        return repo.scoreTotal(cid, season);
    }

    @Override
    public List<ScoreExport> export(Long cid, Integer season) {
        return repo.export(cid, season);
    }

    @Override
    public Integer removeByRid(Long rid) {
        int count = repo.removeByRid(rid);
        // Zero deleted rows, for example an unknown rid or one whose scores were already removed,
        // is raised as an error instead of returned. A caller therefore only ever receives a count
        // of at least 1.
        if (count == 0) throw new BizException("区块[" + rid + "]下无绑定的成绩");
        return count;
    }

    @Override
    public List<ScoreReleaseCountResult> multiGetCountByRid(List<Long> rids) {
        // All rids are sent in one repository call. The result has one count entry per rid as the
        // repository reports them.
        return repo.multiGetCountByRid(rids);
    }


}
