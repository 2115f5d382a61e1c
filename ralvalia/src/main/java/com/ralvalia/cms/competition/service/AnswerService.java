/*
 * Service contract that lists answers by competition, season and criteria, with the same
 * parameters as the repository query.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.Answer;
import com.ralvalia.cms.competition.domain.AnswerCriteria;

import java.util.List;

/**
 * 答案相关信息
 */
public interface AnswerService {

    List<Answer> list(Long competitionId, Integer season, AnswerCriteria criteria);
}
