/*
 * Passes plain create, read, update and state calls for competitions to the competition repository
 * and fills caller-supplied Pagination objects for the list views. The paged methods set total and
 * list only when the count is non-zero, so on zero the Pagination stays as the caller built it.
 * myCompetition and like share one pattern: a count and a page of ids come from the registration
 * or collection repository, then the full competitions are loaded in one multi call and put back
 * in the id order.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.CompetitionState;
import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.Criteria;
import com.ralvalia.cms.competition.domain.FieldEnum;
import com.ralvalia.cms.competition.domain.SortEnum;
import com.ralvalia.cms.competition.repo.CompetitionCollectionRepository;
import com.ralvalia.cms.competition.repo.CompetitionRepository;
import com.ralvalia.cms.competition.repo.RegistrationRepository;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.common.page.Pagination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CompetitionServiceImpl implements CompetitionService {

    private static final Logger log = LoggerFactory.getLogger(CompetitionServiceImpl.class);

    private final CompetitionRepository repo;

    private final RegistrationRepository registrationRepo;

    private final CompetitionCollectionRepository competitionCollectionRepository;

    public CompetitionServiceImpl(CompetitionRepository repo, RegistrationRepository registrationRepo,
                                  CompetitionCollectionRepository competitionCollectionRepository) {
        this.repo = repo;
        this.registrationRepo = registrationRepo;
        this.competitionCollectionRepository = competitionCollectionRepository;
    }

    @Override
    public int add(Competition c) {
        return repo.add(c);
    }

    @Override
    public int delete(Long id) {
        return repo.delete(id);
    }

    @Override
    public int update(Competition c) {
        return repo.update(c);
    }

    @Override
    public int changeState(long id, int state) {
        // The new state is written together with the current epoch milliseconds from this call.
        return repo.changeState(id, state, System.currentTimeMillis());
    }

    @Override
    public Competition get(long id) {
        return repo.get(id);
    }

    @Override
    public Competition getByName(String name) {
        return repo.getByName(name);
    }

    @Override
    public void myCompetition(long uid, Pagination<Competition> p) {
        int total = registrationRepo.countMyCompetitions(uid);
        // With zero registrations neither total nor list is set. This differs from page, which
        // always sets total.
        if (total != 0) {
            List<Long> ids = registrationRepo.myCompetition(uid, startOffset(p), p.getPageSize());
            p.setTotal(total);
            // The competitions are keyed by id and then walked in ids order, so the page keeps the
            // registration repository's order whatever order multi returns. Collectors.toMap
            // throws IllegalStateException on a repeated id. An id with no loaded competition adds
            // null to the list.
            Map<Long, Competition> byId = repo.multi(ids).stream().collect(Collectors.toMap(Competition::getId, Function.identity()));
            List<Competition> list = new ArrayList<>(ids.size());
            ids.forEach(id -> list.add(byId.get(id)));
            p.setList(list);
        }
    }

    @Override
    public void page(Pagination<Competition> p, Criteria c) {
        // Unlike the other paged methods, total is set even when it is 0.
        int total = repo.total(c);
        p.setTotal(total);
        if (total != 0) {
            p.setList(repo.page(startOffset(p), p.getPageSize(), c));
        }
    }

    @Override
    public void getPublished(Pagination<Competition> p, Criteria c, boolean thumb) {
        // The criteria object is changed in place, so the state is always PUBLISHED whatever the
        // caller set, and the caller sees the change afterwards.
        c.setState(CompetitionState.PUBLISHED.getCode());
        FieldEnum fieldEnum = FieldEnum.ofField(c.getField());
        // A null or unknown sort code falls back to DESC.
        SortEnum sortEnum = SortEnum.valueOf(c.getSort());
        int total = repo.total_published(c);
        if (total != 0) {
            // Team ordering goes to a separate query with the fixed column "size". Every other
            // field uses the column that its FieldEnum maps to. Both queries also receive the
            // current epoch milliseconds.
            if (fieldEnum.equals(FieldEnum.TEAM)) {
                p.setList(repo.getPublishedOrderByTeam(startOffset(p), p.getPageSize(), c, thumb, "size", sortEnum.getOrder(), System.currentTimeMillis()));
            } else {
                p.setList(repo.getPublished(startOffset(p), p.getPageSize(), c, thumb, fieldEnum.getCol(), sortEnum.getOrder(), System.currentTimeMillis()));
            }
            // Here total is set after the list. When the count is 0, neither is set.
            p.setTotal(total);
        }
    }

    @Override
    public void like(long uid, Pagination<Competition> p) {
        // Same flow as myCompetition, but both the count and the ids come from the collection
        // (like) repository instead of registrations.
        int total = competitionCollectionRepository.countMyCompetitions(uid);
        if (total != 0) {
            List<Long> ids = competitionCollectionRepository.myCompetition(uid, startOffset(p), p.getPageSize());
            p.setTotal(total);
            Map<Long, Competition> byId = repo.multi(ids).stream().collect(Collectors.toMap(Competition::getId, Function.identity()));
            List<Competition> list = new ArrayList<>(ids.size());
            ids.forEach(id -> list.add(byId.get(id)));
            p.setList(list);
        }
    }
}
