/*
 * Lists the answers for one competition and season that match the given criteria, passing all
 * three arguments straight to the answer repository and returning its rows unchanged.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.domain.Answer;
import com.ralvalia.cms.competition.domain.AnswerCriteria;
import com.ralvalia.cms.competition.repo.AnswerRepo;
import com.ralvalia.cms.competition.service.AnswerService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AnswerServiceImpl implements AnswerService {
    private final AnswerRepo repo;

    public AnswerServiceImpl(AnswerRepo repo) {
        this.repo = repo;
    }

    @Override
    public List<Answer> list(Long cid, Integer season, AnswerCriteria c) {
        return repo.list(cid, season, c);
    }
}
