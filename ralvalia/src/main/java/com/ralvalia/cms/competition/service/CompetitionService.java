/*
 * Service contract for competitions; besides CRUD and lookups, its paging methods return void and
 * take the Pagination they work on.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.Criteria;
import com.ralvalia.common.page.PageHandler;
import com.ralvalia.common.page.Pagination;

/**
 * CompetitionService
 */
public interface CompetitionService extends PageHandler {

    int add(Competition competition);

    int delete(Long id);

    int update(Competition competition);

    /**
     * Takes no time argument, unlike the repository's changeState, so the implementation supplies
     * it.
     */
    int changeState(long id, int state);

    Competition get(long id);

    Competition getByName(String name);

    void myCompetition(long userId, Pagination<Competition> pagination);

    void page(Pagination<Competition> pagination, Criteria criteria);

    void getPublished(Pagination<Competition> pagination, Criteria criteria, boolean thumb);

    /**
     * Pages competitions for the given user into the Pagination passed in.
     */
    void like(long userId, Pagination<Competition> pagination);
}
