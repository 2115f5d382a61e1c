/*
 * MyBatis mapper that lists answers for one competition and season, filtered by criteria.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.Answer;
import com.ralvalia.cms.competition.domain.AnswerCriteria;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 答案仓库
 */
@Repository
public interface AnswerRepo {

    /**
     * In the mapping, the criteria fields are reached under the name c.
     */
    List<Answer> list(@Param("cid") Long competitionId, @Param("season") Integer season, @Param("c") AnswerCriteria criteria);

}
