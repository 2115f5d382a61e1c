/*
 * Shared guard logic for the team controllers: each check reads state through the injected
 * services or Redis and throws BizException to stop the request. Subclasses call these helpers at
 * the start of a handler, usually in the order deadline, then team completed, then member limit,
 * and only then write or publish anything. Share codes are resolved from Redis string values
 * stored under a fixed key prefix. Most checks come in two overloads: one takes ids and loads the
 * entity, the other takes an entity the caller already holds.
 */
package com.ralvalia.cms.team.controller;

import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.competition.service.SeasonService;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.exception.BizException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.util.StringUtils;

public abstract class AbstractTeamController extends AbstractController {

    private static final Logger log = LoggerFactory.getLogger(AbstractTeamController.class);

    protected final TeamService teamService;

    protected final MemberService memberService;

    protected final CompetitionService competitionService;

    protected final SeasonService seasonService;

    /**
     * Value operations taken once from the Redis template in the constructor; parseScrip reads
     * share codes through it.
     */
    protected final ValueOperations<String, String> ops;


    protected AbstractTeamController(TeamService teamService, MemberService memberService, CompetitionService competitionService, SeasonService seasonService, StringRedisTemplate template) {
        this.teamService = teamService;
        this.memberService = memberService;
        this.competitionService = competitionService;
        this.seasonService = seasonService;
        this.ops = template.opsForValue();
    }

    /**
     * Key prefix for share codes, so the code abc is looked up under team:share:abc.
     */
    protected static final String TEAM_SHARE_PREFIX = "team:share:";

    /**
     * Resolves a share code to {competitionId, teamId}. The stored value must be two
     * comma-separated numbers, so "12,34" yields [12, 34]. A missing or blank value raises
     * BizException, and so does a value with any other number of parts. A non-numeric part raises
     * NumberFormatException from Long.parseLong instead.
     */
    protected Long[] parseScrip(String scrip) {
        String val = ops.get(TEAM_SHARE_PREFIX + scrip);
        if (!StringUtils.hasText(val)) {
            throw new BizException("分享码无效或已过期");
        }
        String[] split = val.split(",");
        if (split.length != 2) {
            throw new BizException("解析凭证错误");
        }
        long cid = Long.parseLong(split[0]);
        long tid = Long.parseLong(split[1]);
        return new Long[]{cid, tid};
    }

    /**
     * Throws when the team already has at least as many members as the competition's memberLimit,
     * so it guards adding one more member. A null or zero limit means unlimited. With a limit of
     * 3, a team of three fails and a team of two passes.
     */
    protected void checkMemberLimit(Long competitionId, Long teamId) {
        Competition competition = competitionService.get(competitionId);
        Integer memberLimit = competition.getMemberLimit();
        if (memberLimit == null) {
            return;
        }
        List<Member> members = memberService.getMembers(teamId);
        if (memberLimit == 0) {
            return;
        }
        if (members.size() >= memberLimit) {
            throw new BizException("团队人数已达上限");
        }
    }

    /**
     * Same rule as the id-based overload, for callers that already hold the Competition and Team.
     */
    protected void checkMemberLimit(Competition competition, Team team) {
        Integer memberLimit = competition.getMemberLimit();
        if (memberLimit == null) {
            return;
        }
        List<Member> members = memberService.getMembers(team.getId());
        if (memberLimit == 0) {
            return;
        }
        if (members.size() >= memberLimit) {
            throw new BizException("团队人数已达上限");
        }
    }


    /**
     * Rejects any operation on a team whose completed flag equals 1; any other value passes.
     */
    protected void checkTeamCompleted(Long teamId) {
        Team team = teamService.get(teamId);
        if (team.getCompleted().equals(1)) {
            throw new BizException("团队已组建完成, 无法操作");
        }
    }

    protected void checkTeamCompleted(Team team) {
        if (team.getCompleted().equals(1)) {
            throw new BizException("团队已组建完成, 无法操作");
        }
    }

    /**
     * Rejects once the current time is past the deadline, comparing both as epoch milliseconds; a
     * request at exactly the deadline still passes.
     */
    protected void checkDeadline(Competition competition) {
        long now = System.currentTimeMillis();
        if (now > competition.getDeadline()) {
            throw new BizException("报名已截止, 无法操作");
        }
    }

    protected void checkDeadline(Long competitionId) {
        Competition competition = competitionService.get(competitionId);
        long now = System.currentTimeMillis();
        if (now > competition.getDeadline()) {
            throw new BizException("报名已截止, 无法操作");
        }
    }

    /**
     * 校验赛季是否可晋级
     */
    protected void checkSeasonPromote(long competitionId, int sIndex) {
        // Seasons are indexed from zero in load order. With three seasons, sIndex 0 or 1 passes, 2
        // is the last season and cannot be promoted from, and 3 or more is reported as missing. A
        // null or empty list always fails.
        List<Season> seasons = seasonService.loadByCompetition(competitionId);
        if (seasons == null || seasons.size() == 0 || seasons.size() < sIndex + 1) {
            throw new BizException("竞赛或赛季不存在");
        }
        if (sIndex + 1 == seasons.size()) {
            throw new BizException("当前赛季为最后一个赛季, 无法晋级");
        }
    }

    /**
     * 校验团队是否晋级
     */
    protected void checkTeamPromote(List<Long> tids, int sIndex) {
        // Every loaded team must currently be in season sIndex; the first mismatch is logged with
        // both season values and aborts the whole call.
        List<Team> teams = teamService.multiGet(tids);
        for (Team team : teams) {
            if (team.getSeason() != sIndex) {
                log.error("当前赛季是{}, 团队{}已进入{}", sIndex, team.getId(), team.getSeason());
                throw new BizException("团队[" + team.getName() + "]已晋级或未晋级到当前赛季, 不能执行该操作");
            }
        }
    }

}
