/*
 * Service contract for ExtResource records that mirrors the repository, except that revoke takes
 * only a tid while the repository's revoke also needs a state.
 */
package com.ralvalia.cms.external.service;

import com.ralvalia.cms.external.domain.ExtResource;

import java.util.Collection;

public interface ExtResourceService {

    int batchAdd(Collection<ExtResource> resources);

    ExtResource get(long cid, long uid);

    int revoke(long tid);

    int deleteByTeam(long tid);

    int deleteByCompetition(long cid);
}
