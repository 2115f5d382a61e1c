/*
 * Builds enriched competition views, either for one competition or for a page of them. It runs the
 * lookups for the competition, counts, seasons and creator names concurrently with
 * CompletableFuture.supplyAsync, waits on them with allOf, and reads each result with get. The
 * extra values go into a string-keyed map (teamNum, seasons, participantNum, createUser), which is
 * handed to the CompetitionAggr constructor together with one shared BeanCopier. Of these tasks,
 * only the creator-name lookup copies the caller's MDC user info into its worker thread.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.CompetitionAggr;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.team.domain.CountResult;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.context.UserContext;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.UserBo;
import com.ralvalia.user.UserInfo;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.MDC;
import org.springframework.cglib.beans.BeanCopier;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 主页聚合服务
 */
@Component
public class CompetitionAggrAdapter {

    private final TeamService tservice;

    private final AdminClient client;

    private final MemberService mservice;

    private final CompetitionService cservice;

    private final SeasonService seasonservice;

    public CompetitionAggrAdapter(TeamService tservice, AdminClient client, MemberService mservice, CompetitionService cservice, SeasonService seasonservice) {
        this.tservice = tservice;
        this.client = client;
        this.mservice = mservice;
        this.cservice = cservice;
        this.seasonservice = seasonservice;
    }

    /**
     * Created once and reused for every CompetitionAggr built here; with no converter, cglib
     * copies only the properties whose names and types match.
     */
    private final BeanCopier copier = BeanCopier.create(Competition.class, CompetitionAggr.class, false);

    /**
     * Runs four independent lookups on the default async pool and then builds one aggregate; join
     * rethrows a failed task wrapped in CompletionException.
     */
    public CompetitionAggr detail(long id) throws ExecutionException, InterruptedException {
        CompletableFuture<Competition> f1 = CompletableFuture.supplyAsync(() -> cservice.get(id));
        CompletableFuture<Integer> f2 = CompletableFuture.supplyAsync(() -> tservice.countByCompetition(id));
        CompletableFuture<List<Season>> f3 = CompletableFuture.supplyAsync(() -> seasonservice.loadByCompetition(id, true));
        CompletableFuture<Integer> f4 = CompletableFuture.supplyAsync(() -> mservice.getParticipantNumber(id));
        CompletableFuture.allOf(f1, f2, f3, f4).join();
        // teamNum prefers the competition's originalTeams when it is set, e.g. originalTeams 50
        // with 12 counted teams gives 50. ImmutableMap.of rejects null values, so the seasons list
        // and participant count must be non-null.
        return new CompetitionAggr(ImmutableMap.of("teamNum", f1.get().getOriginalTeams() != null ? f1.get().getOriginalTeams() : f2.get(), "seasons", f3.get(), "participantNum", f4.get()), f1.get(), copier);
    }

    public Pagination<CompetitionAggr> page(Pagination<Competition> paging)
            throws ExecutionException, InterruptedException {
        return page(paging, true, true, true);
    }

    /**
     * A disabled flag yields an empty map for that lookup, so its key is absent from each
     * aggregate's map instead of being set to zero.
     */
    public Pagination<CompetitionAggr> page(Pagination<Competition> paging,
                                            boolean countTeam, boolean countParticipant, boolean convertCreator)
            throws ExecutionException, InterruptedException {
        List<Competition> list = paging.getList();
        // Only the page number and size carry over here; total and list are set further down only
        // when the source page has rows.
        Pagination<CompetitionAggr> pagination = new Pagination<>(paging.getCurrentPage(), paging.getPageSize());
        if (!CollectionUtils.isEmpty(list)) {
            List<Long> cids = list.stream()
                    .map(Competition::getId)
                    .collect(Collectors.toList());
            // Creator ids may repeat across competitions; getCreateUser makes them distinct before
            // the remote call.
            List<Long> uids = list.stream().map(Competition::getCreateUser).collect(Collectors.toList());

            CompletableFuture<Map<Long, Integer>> f1 = getCountResult(cids, countTeam, () -> tservice.countByCompetitions(cids));
            CompletableFuture<Map<Long, Integer>> f2 = getCountResult(cids, countParticipant, () -> mservice.countByCompetitions(cids));
            CompletableFuture<Map<Long, String>> f3 = getCreateUser(uids, convertCreator);

            // Waits for all three tasks, so the get calls below return at once, and a failed task
            // surfaces here.
            CompletableFuture.allOf(f1, f2, f3).join();

            Map<Long, Integer> teamNum = f1.get();
            Map<Long, Integer> participantNum = f2.get();
            Map<Long, String> creators = f3.get();
            List<CompetitionAggr> aggrs = list.stream()
                    .map((c) -> {
                        Map<String, Object> m = new HashMap<>();
                        Long cid = c.getId();
                        // A key is added only for a non-null lookup, e.g. competition 7 with 3
                        // teams, no participant row and creator 42 resolved to a name gets only
                        // teamNum and createUser.
                        if (teamNum.get(cid) != null) {
                            m.put("teamNum", teamNum.get(cid));
                        }
                        if (participantNum.get(cid) != null) {
                            m.put("participantNum", participantNum.get(cid));
                        }
                        if (creators.get(c.getCreateUser()) != null) {
                            m.put("createUser", creators.get(c.getCreateUser()));
                        }
                        return new CompetitionAggr(m, c, copier);
                    })
                    .collect(Collectors.toList());
            pagination.setTotal(paging.getTotal());
            pagination.setList(aggrs);
        }
        return pagination;
    }

    private CompletableFuture<Map<Long, String>> getCreateUser(List<Long> uids, boolean convertCreator) {
      // MDC is thread-local, so the value must be read here on the calling thread, before the task
      // moves to a pool thread.
      String userInfo = MDC.get(UserContext.MDC_KEY);
        return CompletableFuture.supplyAsync(
                () -> {
                    // carry the caller's user info into the async thread, and take it away after
                    MDC.put(UserContext.MDC_KEY,userInfo);
                    try {
                        Map<Long, String> m = new HashMap<>();
                        // If there are no uids or convertCreator is false, an empty map is
                        // returned and the admin client is never called.
                        if (!CollectionUtils.isEmpty(uids) && convertCreator) {
                            // Repeated ids are collapsed first, e.g. creators [5, 5, 9] become a
                            // request for [5, 9].
                            List<UserBo> bos = client.getMultiById(uids.stream().distinct().collect(Collectors.toList())).getData();
                            if (!CollectionUtils.isEmpty(bos)) {
                                // One entry per user id. The ids were made distinct before the call,
                                // and toMap throws on a repeated key. A creator with no real name is
                                // left out.
                                Map<Long, String> creatorNames = bos.stream()
                                        .filter(u -> UserContext.isAdmin(u) || (u.getCertification() != null && u.getCertification().getRealName() != null))
                                        .collect(Collectors.toMap(UserInfo::getId, u -> {
                                    // Admins are shown by username, other users by their certified
                                    // real name.
                                    if (UserContext.isAdmin(u)) {
                                        return u.getUsername();
                                    } else {
                                        return u.getCertification().getRealName();
                                    }
                                }));
                                m.putAll(creatorNames);
                            }
                        }
                        return m;
                    } finally {
                        MDC.remove(UserContext.MDC_KEY);
                    }
                }
        );
    }

    /**
     * Unlike getCreateUser, this task does not carry the caller's MDC, and the supplier runs only
     * when count is true and cids is non-empty.
     */
    private CompletableFuture<Map<Long, Integer>> getCountResult(List<Long> cids,
                                                                 boolean count, Supplier<List<CountResult>> supplier) {
        return CompletableFuture.supplyAsync(() -> {
            Map<Long, Integer> m = new HashMap<>();
            if (!CollectionUtils.isEmpty(cids) && count) {
                List<CountResult> countResults = supplier.get();
                if (!CollectionUtils.isEmpty(countResults)) {
                    // toMap throws on a repeated competition id or a null count, so the supplier
                    // must return exactly one non-null count per id.
                    m.putAll(countResults.stream().collect(Collectors.toMap(CountResult::getId, CountResult::getNum)));
                }
            }
            return m;
        });
    }
}
