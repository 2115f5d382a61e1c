package com.ralvalia.cms.chunk.repo;

import com.ralvalia.cms.chunk.domain.EtlInfo;
import com.ralvalia.cms.chunk.domain.EtlResult;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Mapper for the etl state table. Rows are keyed by chunk id, because ChunkServiceImpl.add stores
 * each record under its chunk's id.
 */
@Repository
public interface EtlRepository {

    /**
     * 新增etl info
     *
     * @param e etl info
     * @return insert rows
     */
    int add(EtlInfo e);

    /**
     * 批量查询etl record
     *
     * @param chunkIds chunk id collects
     * @return records
     */
    List<EtlInfo> multiGet(List<Long> chunkIds);

    /**
     * 根据主键查找
     *
     * @param chunkId 主键id
     * @return etl info
     */
    EtlInfo get(long chunkId);

    /**
     * 删除
     *
     * @param chunkId id
     * @return effect rows
     */
    int delete(long chunkId);

    /**
     * etl result更新
     *
     * @param r {@link EtlResult}
     * @return effect rows
     */
    int update(EtlResult r);
}
