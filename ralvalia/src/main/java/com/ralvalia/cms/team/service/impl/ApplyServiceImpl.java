/*
 * Stores and queries team join applications through ApplyInfoRepository, then fills in display
 * fields: usernames from a batch AdminClient call when paging, and team names from TeamRepository
 * for a user's own list. Verification, single lookup, unprocessed lookup and cancellation pass
 * straight through to the repository.
 */
package com.ralvalia.cms.team.service.impl;

import com.ralvalia.cms.team.domain.ApplyInfo;
import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.repo.ApplyInfoRepository;
import com.ralvalia.cms.team.repo.TeamRepository;
import com.ralvalia.cms.team.service.ApplyService;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.response.R;
import com.ralvalia.common.response.S;
import com.ralvalia.rpc.admin.AdminClient;
import com.ralvalia.user.UserBo;
import com.ralvalia.user.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ApplyServiceImpl implements ApplyService {

	private final ApplyInfoRepository repo;
	private final AdminClient client;
    private final TeamRepository teamRepo;

    public ApplyServiceImpl(ApplyInfoRepository repo, AdminClient client, TeamRepository teamRepo) {
		this.repo = repo;
		this.client = client;
        this.teamRepo = teamRepo;
    }

	@Override
	public int apply(ApplyInfo info) {
		return repo.add(info);
	}

	@Override
	public int applyVerify(long id, int state) {
		return repo.verify(id, state);
	}

	@Override
	public ApplyInfo get(long id) {
		return repo.get(id);
	}

	@Override
	public void page(Pagination<ApplyInfo> pagination, long teamId) {
		int total = repo.total(teamId);
		pagination.setTotal(total);
		if (total != 0) {
			List<ApplyInfo> infos = repo.page(teamId, startOffset(pagination), pagination.getPageSize());
			List<Long> ids = infos.stream().map(ApplyInfo::getUserId).collect(Collectors.toList());
			R<List<UserBo>> r = client.getMultiById(ids);
			// If the user lookup does not succeed, the applications are still set on the page,
			// only without usernames.
			if (r.getCode() == S.SUCCESS.getCode()) {
				List<UserBo> bos = r.getData();
				// Duplicate user ids in the response make toMap throw IllegalStateException.
				Map<Long, UserBo> map = bos.stream().collect(Collectors.toMap(UserInfo::getId, Function.identity()));
				for (ApplyInfo info : infos) {
					// A user absent from the response keeps no username.
					UserBo bo = map.get(info.getUserId());
					if (bo != null) {
						info.setUsername(bo.getUsername());
					}
				}
			}
			pagination.setList(infos);
		}
	}

    @Override
    public List<ApplyInfo> my(long cid, long uid) {
        List<ApplyInfo> list = repo.my(cid, uid);
        if (!CollectionUtils.isEmpty(list)) {
            List<Long> ids = list.stream().map(ApplyInfo::getTeamId).collect(Collectors.toList());
            Map<Long, Team> map = teamRepo.multi(ids).stream().collect(Collectors.toMap(Team::getId, Function.identity()));
            List<ApplyInfo> filtered = list.stream().filter(i -> map.get(i.getTeamId()) != null).collect(Collectors.toList());
            for (ApplyInfo inf : filtered) {
                inf.setTeamName(map.get(inf.getTeamId()).getName());
            }
            return filtered;
        }
        return list;
    }

	@Override
	public ApplyInfo getUnprocessedInfo(long cid, long tid,long uid) {
		return repo.getUnprocessedInfo(cid, tid,uid);
	}

	@Override
	public int cancel(long id) {
		return repo.delete(id);
	}


}
