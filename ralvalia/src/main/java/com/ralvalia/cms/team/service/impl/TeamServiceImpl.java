/*
 * Implements team operations by storing data through the team and member repositories and filling
 * in user details from the admin RPC client. Most methods pass straight through to the team
 * repository. create and changeLeader write to both repositories inside one transaction. Paging
 * and export first read team rows, then look up leaders or members by user id in one batched
 * remote call, and merge the reply in memory through maps keyed by id. A user missing from the
 * reply leaves a leader unenriched in paging and drops the member row in export.
 */
package com.ralvalia.cms.team.service.impl;

import com.ralvalia.cms.team.domain.CountResult;
import com.ralvalia.cms.team.domain.Member;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.domain.TeamCriteria;
import com.ralvalia.cms.team.domain.TeamExport;
import com.ralvalia.cms.team.repo.MemberRepository;
import com.ralvalia.cms.team.repo.TeamRepository;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.response.R;
import com.ralvalia.common.response.S;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.Certification;
import com.ralvalia.user.Profile;
import com.ralvalia.user.UserBo;
import com.ralvalia.user.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class TeamServiceImpl implements TeamService {

    private final TeamRepository repo;
    private final MemberRepository memberRepo;
    private final AdminClient client;

    public TeamServiceImpl(TeamRepository repo, MemberRepository memberRepo, AdminClient client) {
        this.repo = repo;
        this.memberRepo = memberRepo;
        this.client = client;
    }

    @Override
    @Transactional
    public int create(Team t) {
        // The member row is written before the team row. Both writes share one transaction, so an
        // unchecked exception from either insert rolls both back.
        Member m = new Member(IdGenerator.id(), t);
        memberRepo.add(m);
        return repo.add(t);
    }

    @Override
    public int delete(long id) {
        return repo.delete(id);
    }

    @Override
    public Team get(long id) {
        return repo.get(id);
    }

    @Override
    public Team getByName(Long cid, String name) {
        return repo.getByName(cid, name);
    }

    @Override
    public void page(Pagination<Team> p, long competitionId, int season, TeamCriteria c) {
        // Counting first lets an empty result return early, which skips the page query and the
        // remote lookup; the list on p is then left as it was.
        int total = repo.total(competitionId, season, c);
        p.setTotal(total);
        if (total == 0) {
            return;
        }
        List<Team> teams = repo.page(startOffset(p), p.getPageSize(), competitionId, season, c);
        // The list is attached before enrichment. The leaders are changed in place afterwards, so
        // p sees the filled-in fields.
        p.setList(teams);
        // 补全队长信息
        List<Long> ids = teams.stream().map(t -> t.getLeader().getId()).collect(Collectors.toList());
        // One batched call covers every leader on the page. On any code other than success, the
        // leaders keep only what the team rows hold.
        R<List<UserBo>> r = client.getMultiById(ids);
        if (r.getCode() == S.SUCCESS.getCode()) {
            List<UserBo> bos = r.getData();
            // Each user id must appear only once in the reply, because toMap throws on a repeated
            // key.
            Map<Long, UserBo> map = bos.stream().collect(Collectors.toMap(UserInfo::getId, Function.identity()));
            teams.forEach(t -> {
                Team.Leader leader = t.getLeader();
                UserBo bo = map.get(leader.getId());
                // A leader absent from the reply keeps only what the team row holds.
                if (bo == null) {
                    return;
                }
                leader.setEmail(bo.getEmail());
                leader.setMobile(bo.getMobile());
                leader.setUsername(bo.getUsername());
                // Without a certification the name is set to null, which replaces whatever the
                // team row held.
                leader.setName(bo.getCertification() == null ? null : bo.getCertification().getRealName());
            });
        }
    }

    @Override
    public int rename(String name, Long id) {
        return repo.rename(name, id);
    }

    @Override
    public Long getLeaderId(long tid) {
        return repo.getLeaderId(tid);
    }

    @Override
    @Transactional
    public void changeLeader(long tid, long newLeader, long oldLeader) {
        // The team's stored leader is rebuilt from the new leader's remote user record. Then the
        // old leader's member flag is set to 0 and the new leader's to 1.
        int teamRows = repo.changeLeader(tid, new Team.Leader(client.getUserById(newLeader).getData()));
        int oldLeaderRows = memberRepo.changeLeader(tid, oldLeader, 0);
        int newLeaderRows = memberRepo.changeLeader(tid, newLeader, 1);
        // Each of the three updates must touch exactly one row. Otherwise the unchecked
        // BizException makes Spring roll back all three.
        if (teamRows == 1 && oldLeaderRows == 1 && newLeaderRows == 1) {
            return;
        }
        throw new BizException("设置队长失败");
    }

    @Override
    public int countByCompetition(long cid) {
        return repo.countByCompetition(cid);
    }

    @Override
    public List<CountResult> countByCompetitions(List<Long> cids) {
        // A null or empty id list returns a new empty list without querying the repository.
        if (CollectionUtils.isEmpty(cids)) {
            return new ArrayList<>();
        }
        return repo.countByCompetitions(cids);
    }

    /**
     * 导出队伍及其成员信息, 不分页
     */
    @Override
    public List<TeamExport> export(long cid, int sIndex, TeamCriteria c) {
        // A new formatter is made for each call because SimpleDateFormat holds mutable state. The
        // same instance formats the times and later parses them again for sorting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Team> teams = repo.export(cid, sIndex, c);
        // With no teams, neither the member query nor the remote call is made.
        if (teams.size() == 0) {
            return new ArrayList<>();
        }
        Map<Long, Team> teamMap = teams.stream().collect(Collectors.toMap(Team::getId, Function.identity()));
        List<Long> tids = teams.stream().map(Team::getId).collect(Collectors.toList());
        // 查成员
        List<Member> members = memberRepo.multiGet(tids);
        // 查用户信息
        R<List<UserBo>> userResponse = client.getMultiById(members.stream().map(Member::getUserId).collect(Collectors.toList()));
        List<TeamExport> teamExports = new ArrayList<>();
        // If the remote reply carries no data, the export is empty even though teams exist.
        if (userResponse.getData() != null) {
            Map<Long, UserBo> userBoMap = userResponse.getData().stream().collect(Collectors.toMap(UserInfo::getId, Function.identity()));
            members.forEach(member -> {
                // A member whose user or team is missing from the maps is left out of the export.
                if (userBoMap.get(member.getUserId()) == null) {
                    return;
                }
                if (teamMap.get(member.getTeamId()) == null) {
                    return;
                }
                UserBo userBo = userBoMap.get(member.getUserId());
                Profile profile = Optional.ofNullable(userBo.getProfile()).orElse(new Profile());
                Certification certification = Optional.ofNullable(userBo.getCertification()).orElse(new Certification());
                Team team = teamMap.get(member.getTeamId());
                // A leader (leader flag 1) gets "(队长)" appended to the real name, but a member
                // without a real name exports an empty string even when leader. A completed time
                // of null or 0 shows "--". Assign values null, 1 and -1 map to 未分配, 已分配 and 已回收,
                // and any other value maps to "--".
                teamExports.add( TeamExport.builder()
                        .tid(member.getTeamId())
                        .tName(Optional.ofNullable(team.getName()).orElse(""))
                        .mid(member.getUserId())
                        .mUsername(userBo.getUsername())
                        .mRealName(certification.getRealName() != null ? certification.getRealName() + (member.getLeader() == 1 ? "(队长)" : "") : "")
                        .mNickname(Optional.ofNullable(profile.getNickname()).orElse(""))
                        .mEmail(Optional.ofNullable(userBo.getEmail()).orElse(""))
                        .mMobile(Optional.ofNullable(userBo.getMobile()).orElse(""))
                        .mCompany(Optional.ofNullable(profile.getCompany()).orElse(""))
                        .mJob(Optional.ofNullable(profile.getJob()).orElse(""))
                        .tCreateTime(formatter.format(new Date(team.getCreateTime())))
                        .tCompleted(team.getCompleted().equals(0) ? "未确认" : "已确认")
                        .tCompletedTime(team.getCompletedTime() == null || team.getCompletedTime() == 0 ? "--" : formatter.format(new Date(team.getCompletedTime())))
                        .tAssign(team.getAssign() == null ? "未分配" : (team.getAssign() == 1 ? "已分配" : team.getAssign() == -1 ? "已回收" : "--"))
                .build());
            });
        }
        // 已完成的按完成时间倒序, 其余按创建时间倒序
        if (c.getCompleted() != null && c.getCompleted() == 1) {
            // Sorting parses the formatted strings again, so times compare only to the second.
            // "--" fails to parse and counts as 0. For example, a row showing "--" and a row with
            // any real completed time compare as 0 against a positive value, and
            // Long.compare(o2Time, o1Time) puts the real time first.
            return teamExports.stream().sorted((o1,o2) -> {
                long o1Time = 0L;
                long o2Time = 0L;
                try {
                    o1Time = formatter.parse(o1.getTCompletedTime()).getTime();
                }catch (ParseException ex){
                }
                try {
                    o2Time = formatter.parse(o2.getTCompletedTime()).getTime();
                }catch (ParseException ex){
                }
                return Long.compare(o2Time, o1Time);
            }).collect(Collectors.toList());
        }
        // Otherwise rows are sorted by team creation time, newest first. Members of one team share
        // a creation time and keep their member order, because sorted is stable on this ordered
        // list.
        return teamExports.stream().sorted((o1,o2) -> {
            long o1Time = 0L;
            long o2Time = 0L;
            try {
                o1Time = formatter.parse(o1.getTCreateTime()).getTime();
            }catch (ParseException ex){
            }
            try {
                o2Time = formatter.parse(o2.getTCreateTime()).getTime();
            }catch (ParseException ex){
            }
            return Long.compare(o2Time, o1Time);
        }).collect(Collectors.toList());
    }

    @Override
    public Integer undoCompleted(long id) {
        return repo.undoCompleted(id);
    }

    @Override
    public Integer completed(long id, long now) {
        return repo.completed(id, now);
    }

    @Override
    public Integer promote(int season, List<Long> tids) {
        int count = repo.promote(season, tids);
        // Zero promoted rows raises an error instead of being returned, so callers get either a
        // positive count or a BizException.
        if (count == 0) {
            throw new BizException("无可晋级的团队");
        }
        return count;
    }

    @Override
    public List<Team> multiGet(List<Long> ids) {
        return repo.multiGet(ids);
    }

    @Override
    public Integer undoPromote(int season, Long tid) {
        return repo.undoPromote(season, tid);
    }

}
