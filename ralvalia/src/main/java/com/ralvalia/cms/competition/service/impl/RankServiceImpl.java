/*
 * Builds and serves competition rankings per competition and season. makeRank reads the stored
 * ranking, the per-team score totals and the team export in parallel, looks up every member's user
 * through the admin client, and writes a new ranking. Positions in it follow the order of the
 * score totals, and offsets compare each team with its stored position. getRankAggr pages the
 * ranks and joins each one with its team and the company of the team's leader. The other methods
 * pass straight through to the rank or score repositories.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.domain.Rank;
import com.ralvalia.cms.competition.domain.RankAggr;
import com.ralvalia.cms.competition.domain.RankCriteria;
import com.ralvalia.cms.competition.domain.RankExport;
import com.ralvalia.cms.competition.domain.ScoreTotal;
import com.ralvalia.cms.competition.repo.RankRepository;
import com.ralvalia.cms.competition.repo.ScoreRepository;
import com.ralvalia.cms.competition.service.RankService;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.domain.TeamCriteria;
import com.ralvalia.cms.team.repo.MemberRepository;
import com.ralvalia.cms.team.repo.TeamRepository;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.response.R;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.UserBo;
import com.ralvalia.user.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RankServiceImpl implements RankService {
    private final RankRepository repo;

    private final ScoreRepository scoreRepository;

    private final TeamRepository teamRepository;

    private final MemberRepository memberRepository;

    private final AdminClient client;


    public RankServiceImpl(RankRepository repo, ScoreRepository scoreRepository, TeamRepository teamRepository, MemberRepository memberRepository, AdminClient client) {
        this.repo = repo;
        this.scoreRepository = scoreRepository;
        this.teamRepository = teamRepository;
        this.memberRepository = memberRepository;
        this.client = client;
    }

    @Override
    public void page(Long cid, Integer season, Pagination<Rank> p, RankCriteria c) {
        int total = repo.total(cid, season, c);
        p.setTotal(total);
        if (total != 0) {
            p.setList(repo.page(startOffset(p), p.getPageSize(), cid, season, c));
        }
    }

    @Override
    public List<RankExport> export(Long cid, Integer season) {
        return repo.export(cid, season);
    }

    @Override
    @Transactional
    public Integer batchAdd(List<Rank> ranks) {
        return repo.batchAdd(ranks);
    }

    @Override
    public List<Rank> getRankByLimit(long cid, int season, int limitation) {
        return repo.getRankByLimit(cid, season, limitation);
    }

    @Override
    public Pagination<RankAggr> getRankAggr(Long cid, Integer season, int page, int size, RankCriteria c) {
        // p collects the Rank rows through page. p2 is the result returned to the caller, and it
        // gets the same paging fields plus one RankAggr per row.
        Pagination<Rank> p = new Pagination<>(page, size);
        Pagination<RankAggr> p2 = new Pagination<>(page, size);
        page(cid, season, p, c);

        // When page found no rows, p's list stays null and p2 goes back with only its page and
        // size set.
        if (null == p.getList()) return p2;

        List<Long> tids = p.getList().stream().map(Rank::getTeamId).collect(Collectors.toList());
        List<Team> teams = teamRepository.multiGet(tids);
        // Collectors.toMap throws IllegalStateException if multiGet returns the same team twice.
        Map<Long, Team> teamMap = teams.stream().collect(Collectors.toMap(Team::getId, Function.identity()));
        // All leader ids go into a single remote lookup. If that lookup returns no data, the map
        // stays null and every row gets a null company; so does a leader absent from it.
        List<Long> uids = teams.stream().map(t -> t.getLeader().getId()).collect(Collectors.toList());
        R<List<UserBo>> userResponse = client.getMultiById(uids);
        List<UserBo> bos = userResponse.getData();
        Map<Long, UserBo> userBoMap = null;
        // A user id repeated in the response would make toMap throw. Leaders shared by several
        // teams are sent more than once, so this rests on the client returning each user once.
        if (bos != null) userBoMap = bos.stream().collect(Collectors.toMap(UserInfo::getId, Function.identity()));

        // Copying the paging fields makes p2 report the same total, current page and page count as
        // the rank query.
        p2.setTotal(p.getTotal());
        p2.setCurrentPage(p.getCurrentPage());
        p2.setPageSize(p.getPageSize());
        p2.setTotalPage(p.getTotalPage());

        Map<Long, UserBo> leaderMap = userBoMap;
        p2.setList(p.getList().stream().map(i -> {
            // A rank whose team multiGet did not return still gets a row, with a null team and a
            // null company.
            Team team = teamMap.get(i.getTeamId());
            String company = null;
            if (leaderMap != null && team != null) {
                UserBo userBo = leaderMap.get(team.getLeader().getId());
                company = userBo == null || userBo.getProfile() == null ? null : userBo.getProfile().getCompany();
            }
            return new RankAggr(i, team, company);
        }).collect(Collectors.toList()));

        return p2;
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public Integer makeRank(Long cid, Integer season) throws ExecutionException, InterruptedException {
        // The three reads run on the common ForkJoinPool. Spring binds a transaction to the
        // calling thread, so these reads happen outside the one opened for makeRank.
        CompletableFuture<List<Rank>> f1 = CompletableFuture.supplyAsync(() -> repo.getAllRank(cid, season));
        CompletableFuture<List<ScoreTotal>> f2 = CompletableFuture.supplyAsync(() -> scoreRepository.scoreTotal(cid, season));
        CompletableFuture<List<Team>> f3 = CompletableFuture.supplyAsync(() -> teamRepository.export(cid, season, new TeamCriteria()));
        // join waits for all three futures. A failure in any of them surfaces here as a
        // CompletionException, so the get calls below only read results that are already complete.
        CompletableFuture.allOf(f1, f2, f3).join();

        List<Rank> oldRanks = f1.get();

        List<ScoreTotal> scoreTotals = f2.get();
        // With no score totals the method stops before the admin call and before anything is
        // written.
        if (scoreTotals.size() == 0) throw new BizException("未查询到成绩, 无法生成排行榜");

        List<Team> teams = f3.get();
        Map<Long, Team> teamMap = teams.stream().collect(Collectors.toMap(Team::getId, Function.identity()));
        List<Long> tids = teams.stream().map(Team::getId).collect(Collectors.toList());
        // Members of every exported team are loaded in one call and later filtered per team in
        // getMemberNames.
        List<Member> members = memberRepository.multiGet(tids);

        // A single remote lookup covers all member user ids. If its data is null, every team's
        // member names become "".
        R<List<UserBo>> userResponse = client.getMultiById(members.stream().map(Member::getUserId).collect(Collectors.toList()));

        Long createTime = System.currentTimeMillis();
        List<Rank> newRanks = scoreTotals.stream().map(scoreTotal -> {
            Rank rank = new Rank();
            // indexOf finds the first equal element, so a ranking is the 1-based position in the
            // order scoreTotal returns. For example, the third entry gets ranking 3. The search
            // runs once per entry, so the cost grows with the square of the team count.
            int index = scoreTotals.indexOf(scoreTotal) + 1;
            rank.setId(IdGenerator.id());
            rank.setCompetitionId(cid);
            rank.setSeason(season);
            rank.setTeamId(scoreTotal.getTeamId());
            rank.setScore(scoreTotal.getTotal());
            rank.setRanking(index);
            // The previous ranking is matched by team id against the rows loaded before this
            // rebuild.
            Rank old = oldRanks.stream().filter(i -> i.getTeamId().equals(scoreTotal.getTeamId())).findAny().orElse(null);
            // change against the previous ranking; null for a team that had none
            Integer offset = null;
            if (old != null) {
                // A positive offset means the team moved up. For example, an old ranking of 5 and
                // a new ranking of 2 give 5 - 2 = 3, and a drop from 2 to 5 gives -3.
                offset = old.getRanking() - index;
            }
            rank.setRankOffset(offset);
            rank.setCreateTime(createTime);
            rank.setSubmitNum(scoreTotal.getSubmitNum());
            // A team that has a score but is no longer in the team export (dissolved when its only
            // member joined another team) keeps its row, with a null name.
            Team team = teamMap.get(scoreTotal.getTeamId());
            rank.setTeamName(team == null ? null : team.getName());
            // A member with no matching user throws BizException here, which fails the whole
            // makeRank call before anything is written.
            rank.setTeamMember(getMemberNames(members, userResponse.getData(), scoreTotal.getTeamId()));
            return rank;
        }).collect(Collectors.toList());

        // The whole new list goes to the repository in one call, and its returned count is the
        // result. Because of rollbackFor, a RuntimeException from this write rolls back the
        // transaction.
        return repo.makeRank(newRanks);
    }

    /**
     * Returns the comma-joined names of one team's members, using the nickname when set and the
     * username otherwise. The result is "" when either list is empty or missing. A member with no matching
     * user aborts the whole rank build with BizException.
     */
    private String getMemberNames(List<Member> members, List<UserBo> userBos, Long teamId) {
        // This guard also covers a null response from the admin lookup. Without it, the stream
        // below would throw NullPointerException.
        if (members.size() == 0 || userBos == null || userBos.size() == 0) return "";

        List<String> memberNames = members.stream().filter(i -> i.getTeamId().equals(teamId)).map(i -> {
            // Each member triggers a linear scan of all returned users. findAny picks any match if
            // a user appears twice.
            UserBo userBo = userBos.stream().filter(j -> j.getId().equals(i.getUserId())).findAny().orElse(null);
            if (userBo != null) {
                return userBo.getProfile() != null && userBo.getProfile().getNickname() != null ? userBo.getProfile().getNickname() : userBo.getUsername();
            }
            throw new BizException("未匹配到用户信息: " + i.getUserId());
        }).collect(Collectors.toList());
        return String.join(",", memberNames);
    }

    @Override
    public Rank getTeamRank(Long cid, Integer season, Long tid) {
        return repo.getTeamRank(cid, season, tid);
    }

}
