/*
 * Records an etl result in the etl table. For a SUCCESS state it also sets the chunk's end time,
 * and both writes run in their own transaction.
 */
package com.ralvalia.cms.chunk.service;

import com.ralvalia.cms.chunk.domain.EtlResult;
import com.ralvalia.cms.chunk.repo.ChunkRepository;
import com.ralvalia.cms.chunk.repo.EtlRepository;
import com.ralvalia.cms.enm.EtlState;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EtlResultServiceImpl implements EtlResultService {

    private final EtlRepository repo;

    private final ChunkRepository chunkRepo;

    public EtlResultServiceImpl(EtlRepository repo, ChunkRepository chunkRepo) {
        this.repo = repo;
        this.chunkRepo = chunkRepo;
    }

    /**
     * REQUIRES_NEW suspends any caller transaction, so this result commits or rolls back on its
     * own. The returned count covers only the etl update.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int update(EtlResult r) {
        // 如果是已经完成的状态，需要将这个信息也同步到chunk表中
        if (r.getState() == EtlState.SUCCESS.getCode()) {
            chunkRepo.setEndtime(r);
        }
        return repo.update(r);
    }

}
