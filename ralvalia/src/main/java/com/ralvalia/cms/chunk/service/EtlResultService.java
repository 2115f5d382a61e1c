package com.ralvalia.cms.chunk.service;

import com.ralvalia.cms.chunk.domain.EtlResult;

/**
 * Applies an etl result to the etl table, and to the chunk table when the state is SUCCESS.
 */
public interface EtlResultService {

    /**
     * etl 更新
     *
     * @param r {@link EtlResult}
     * @return effect rows
     */
    int update(EtlResult r);
}
