/*
 * Mapper interface for ExtResource records: a batch insert, a lookup by cid and uid, a revoke by
 * tid that also takes a state, and deletes keyed by tid or by cid.
 */
package com.ralvalia.cms.external.repo;

import com.ralvalia.cms.external.ExtResourceState;
import com.ralvalia.cms.external.domain.ExtResource;

import java.util.Collection;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtResourceRepository {

    int batchInsert(Collection<ExtResource> resources);

    ExtResource get(@Param("cid") long cid, @Param("uid") long uid);

    int revoke(@Param("tid") long tid, @Param("state") ExtResourceState state);

    int deleteByTeam(long tid);

    int deleteByCompetition(long cid);
}
