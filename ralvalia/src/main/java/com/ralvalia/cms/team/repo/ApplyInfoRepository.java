/*
 * MyBatis mapper for applications to join a team. Each @Param name binds an argument to a
 * placeholder in the mapped statement.
 */
package com.ralvalia.cms.team.repo;

import com.ralvalia.cms.team.domain.ApplyInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ApplyInfoRepository {

	int add(ApplyInfo info);

	int verify(@Param("id") long id, @Param("state") int state);

	ApplyInfo get(long id);

	/**
	 * ApplyServiceImpl.page supplies offset and rows, and calls this only after total has returned
	 * a non-zero count for the same team.
	 */
	List<ApplyInfo> page(@Param("teamId") long teamId, @Param("offset") int offset, @Param("rows") int rows);

	List<ApplyInfo> my(@Param("cid") long cid, @Param("uid")long uid);

	int total(long teamId);

	ApplyInfo getUnprocessedInfo(@Param("cid") long cid, @Param("tid") long tid,@Param("uid") long uid);

	int delete(long id);
}
