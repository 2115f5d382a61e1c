/*
 * MyBatis mapper for competition registrations: write one, look one up by competition and user,
 * and page a user's competition ids with a count.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.Registration;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * RegistrationRepository
 */
@Repository
public interface RegistrationRepository {

    int registry(Registration registration);

    Registration getRegistration(@Param("cid") long competitionId, @Param("uid") long userId);

    /**
     * Returns ids only, with offset and rows given as long.
     */
    List<Long> myCompetition(@Param("uid") long userId, @Param("offset") long offset, @Param("rows") long rows);

    int countMyCompetitions(long userId);
}
