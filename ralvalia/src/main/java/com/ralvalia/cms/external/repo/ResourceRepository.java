/*
 * Mapper interface for ExternalResource rows: a batch insert, a recycle and a delete each keyed by
 * one id, and a lookup of several uids under one cid.
 */
package com.ralvalia.cms.external.repo;

import com.ralvalia.cms.external.ExternalResource;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ResourceRepository {

    int batchInsert(Collection<ExternalResource> resources);

    int batchRecycle(Long tid);

    /**
     * The uids list and the cid are bound by these names in the mapped SQL.
     */
    List<ExternalResource> multiGet(@Param("cid") Long cid, @Param("uids") List<Long> uids);

    void batchDelete(Long id);
}
