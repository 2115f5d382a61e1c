/*
 * Service contract for a user's like on a competition: check whether the like exists, add it, or
 * remove it.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.CompetitionCollection;

/**
 * CompetitionCollectionService
 */
public interface CompetitionCollectionService {
    CompetitionCollection hasLike(Long competitionId, Long userId);

    Integer like(Long competitionId, Long userId);

    Integer unLike(Long competitionId, Long userId);
}
