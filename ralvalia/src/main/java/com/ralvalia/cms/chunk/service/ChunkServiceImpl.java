/*
 * Keeps the chunk table and its etl state table in step: add and delete write both tables in one
 * transaction. Reads, pagination and the conditional update use the chunk repository alone, and
 * etl lookups use the etl repository alone.
 */
package com.ralvalia.cms.chunk.service;

import com.ralvalia.cms.chunk.domain.Chunk;
import com.ralvalia.cms.chunk.domain.ChunkRelease;
import com.ralvalia.cms.chunk.domain.EtlInfo;
import com.ralvalia.cms.chunk.repo.ChunkRepository;
import com.ralvalia.cms.chunk.repo.EtlRepository;
import com.ralvalia.cms.enm.EtlState;
import com.ralvalia.common.page.Pagination;

import java.util.List;

import org.springframework.lang.NonNull;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class ChunkServiceImpl implements ChunkService {

    private final ChunkRepository repo;

    private final EtlRepository etlRepo;

    public ChunkServiceImpl(ChunkRepository repo, EtlRepository etlRepo) {
        this.repo = repo;
        this.etlRepo = etlRepo;
    }

    @Override
    @Transactional
    public int add(Chunk c) {
        // 新增etl状态
        final EtlInfo info = new EtlInfo();
        // The etl row reuses the chunk's id, so the chunk id must already be set when add is
        // called. The etl record starts in the DEFAULT state, with the chunk's create time as its
        // update time.
        info.setId(c.getId());
        info.setState(EtlState.DEFAULT.getCode());
        info.setUpdateTime(c.getCreateTime());
        etlRepo.add(info);
        // 新增主chunk
        return repo.add(c);
    }

    /**
     * Both deletes run in one transaction, so the etl row and the chunk row are removed together
     * or not at all.
     */
    @Override
    @Transactional
    public int delete(long id) {
        etlRepo.delete(id);
        return repo.delete(id);
    }

    @Override
    public boolean isDuplicateName(long cid, int season, String name) {
        return repo.countChunkName(cid, season, name) != 0;
    }

    @Override
    public int update(Chunk c) {
        // Returns 0 without touching the database unless there is something to write. For example,
        // a null submit limit with answer info of only spaces gives 0.
        if (c.getSubmitLimit() != null || StringUtils.hasText(c.getAnswerInfo())) {
            return repo.update(c);
        }
        return 0;
    }

    @Override
    public Chunk get(long id) {
        return repo.get(id);
    }

    @Override
    public void page(Pagination<Chunk> pagination, long cid, int season) {
        final int total = repo.total(cid, season);
        pagination.setTotal(total);
        // With a total of zero, no page query runs and the list is left unset.
        if (total != 0) {
            pagination.setList(repo.page(startOffset(pagination), pagination.getPageSize(), cid, season));
        }
    }

    @Override
    public List<Chunk> all(long cid, int season) {
        return repo.all(cid, season);
    }

    @Override
    public List<ChunkRelease> getChunkRelease(long cid, int season) {
        return repo.getChunkRelease(cid, season);
    }

    @Override
    public List<EtlInfo> getEtls(List<Long> chunkIds) {
        return etlRepo.multiGet(chunkIds);
    }


    @Override
    public EtlInfo getEtl(@NonNull Long chunkId) {
        return etlRepo.get(chunkId);
    }
}
