/*
 * MyBatis mapper for competitions: create, update, delete, state changes, lookups by id, ids or
 * name, and paged queries over all competitions or only published ones, each with a count query.
 */
package com.ralvalia.cms.competition.repo;

import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.Criteria;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * CompetitionRepository
 */
@Repository
public interface CompetitionRepository {

    int add(Competition competition);

    int delete(Long id);

    int update(Competition competition);

    /**
     * The caller supplies time, which the mapping receives next to the new state.
     */
    int changeState(@Param("id") long id, @Param("state") int state, @Param("time") long time);

    Competition get(Long id);

    List<Competition> multi(List<Long> ids);

    /**
     * Paging is offset and rows, and the filter fields are reached in the mapping under c.
     */
    List<Competition> page(@Param("offset") int offset, @Param("rows") int rows, @Param("c") Criteria criteria);

    int total(@Param("c") Criteria criteria);

    /**
     * field and sorted carry the sort column and direction text, and thumb and current are passed
     * through for the mapping to read.
     */
    List<Competition> getPublished(@Param("offset") int offset, @Param("rows") int rows, @Param("c") Criteria criteria,
                                   @Param("thumb") boolean thumb, @Param("field") String field,
                                   @Param("sorted") String sorted, @Param("current") Long current);

    /**
     * Takes the same parameters as getPublished, in a separate query for ordering by team.
     */
    List<Competition> getPublishedOrderByTeam(@Param("offset") int offset, @Param("rows") int rows, @Param("c") Criteria criteria,
                                              @Param("thumb") boolean thumb, @Param("field") String field,
                                              @Param("sorted") String sorted, @Param("current") Long current);

    /**
     * Takes only the criteria, so offset, rows and sort settings do not change the published
     * total.
     */
    int total_published(@Param("c") Criteria criteria);

    Competition getByName(@Param("name") String name);
}
