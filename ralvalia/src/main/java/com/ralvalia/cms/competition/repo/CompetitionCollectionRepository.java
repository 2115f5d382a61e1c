/*
 * MyBatis mapper for users' likes on competitions: check, add or remove a like, and page the liked
 * competition ids with a matching count.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.CompetitionCollection;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * CompetitionCollectionRepository
 */
@Repository
public interface CompetitionCollectionRepository {
    CompetitionCollection hasLike(Long competitionId, Long userId);

    int like(CompetitionCollection collection);

    Integer unLike(Long competitionId, Long userId);

    /**
     * Returns competition ids only, and offset and rows set the page window; countMyCompetitions
     * gives the total for the same user.
     */
    List<Long> myCompetition(@Param("uid") long userId, @Param("offset") long offset, @Param("rows") long rows);

    int countMyCompetitions(long userId);
}
