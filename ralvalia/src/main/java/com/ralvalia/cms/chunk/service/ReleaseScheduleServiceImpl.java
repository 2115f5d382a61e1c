/*
 * Release schedule service in which most methods pass straight through to the schedule repository.
 * aggrPage joins one page of schedules with their chunks, each chunk's etl state and the score
 * counts from the score repository. Every page method runs the total query first and skips the
 * page query when the total is zero. The joins are done in memory, through maps keyed by id, after
 * batch reads.
 */
package com.ralvalia.cms.chunk.service;

import com.ralvalia.cms.chunk.domain.Chunk;
import com.ralvalia.cms.chunk.domain.ChunkAggr;
import com.ralvalia.cms.chunk.domain.EtlInfo;
import com.ralvalia.cms.chunk.domain.ReleaseSchedule;
import com.ralvalia.cms.chunk.domain.ReleaseScheduleAggr;
import com.ralvalia.cms.chunk.repo.ChunkRepository;
import com.ralvalia.cms.chunk.repo.EtlRepository;
import com.ralvalia.cms.chunk.repo.ReleaseScheduleRepository;
import com.ralvalia.cms.competition.domain.ScoreReleaseCountResult;
import com.ralvalia.cms.competition.repo.ScoreRepository;
import com.ralvalia.common.page.Pagination;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.cglib.beans.BeanCopier;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ReleaseScheduleServiceImpl implements ReleaseScheduleService {

    private final ReleaseScheduleRepository repo;

    private final ChunkRepository chunkRepo;

    private final EtlRepository etlRepo;

    private final ScoreRepository scoreRepository;

    /**
     * Built once and reused. With converter use off, it copies only the Chunk properties whose
     * names and types match ChunkAggr.
     */
    private final BeanCopier copier = BeanCopier.create(Chunk.class, ChunkAggr.class, false);


    public ReleaseScheduleServiceImpl(ReleaseScheduleRepository repo, ChunkRepository chunkRepo, EtlRepository etlRepo, ScoreRepository scoreRepository) {
        this.repo = repo;
        this.chunkRepo = chunkRepo;
        this.etlRepo = etlRepo;
        this.scoreRepository = scoreRepository;
    }

    @Override
    public int add(ReleaseSchedule schedule) {
        return repo.add(schedule);
    }

    @Override
    public int delete(long id) {
        return repo.delete(id);
    }

    @Override
    public int update(ReleaseSchedule schedule) {
        return repo.update(schedule);
    }

    @Override
    public void updateState(ReleaseSchedule schedule) {
        repo.updateState(schedule);
    }

    @Override
    public ReleaseSchedule get(long id) {
        return repo.get(id);
    }

    @Override
    public List<ReleaseSchedule> getByChunkId(Long chunkId) {
        return repo.getByChunkId(chunkId);
    }


    @Override
    public void page(Pagination<ReleaseSchedule> pagination, long cid, int season) {
        final int total = repo.total(cid, season);
        pagination.setTotal(total);
        if (total != 0) {
            pagination.setList(repo.page(startOffset(pagination), pagination.getPageSize(), cid, season));
        }
    }

    @Override
    public void aggrPage(Pagination<ReleaseScheduleAggr> pagination, long cid, int season) {
        final int total = repo.total(cid, season);
        pagination.setTotal(total);
        if (total == 0) {
            return;
        }
        List<ReleaseSchedule> releaseSchedules = repo.page(startOffset(pagination), pagination.getPageSize(), cid, season);
        // Score counts are keyed by schedule id. toMap throws IllegalStateException if two results
        // share the same id.
        final List<Long> scheduleIds = releaseSchedules.stream().map(ReleaseSchedule::getId).collect(Collectors.toList());
        Map<Long, ScoreReleaseCountResult> scoreReleaseCountResultMap = scoreRepository.multiGetCountByRid(scheduleIds).stream().collect(Collectors.toMap(ScoreReleaseCountResult::getId, Function.identity()));

        // The same chunk ids feed both the chunk and the etl batch reads, because an etl row's id
        // is the id of the chunk it belongs to.
        final List<Long> chunkIds = releaseSchedules.stream().map(ReleaseSchedule::getChunkId).collect(Collectors.toList());
        final List<Chunk> chunks = chunkRepo.multiGet(chunkIds);
        final List<EtlInfo> etlInfos = etlRepo.multiGet(chunkIds);
        // 获取状态
        final Map<Long, EtlInfo> map = new HashMap<>();
        // 构建etl
        if (!CollectionUtils.isEmpty(etlInfos)) {
            // When no etl rows come back, the map stays empty and every chunk aggregate then gets
            // a null etl.
            map.putAll(etlInfos.stream().collect(Collectors.toMap(EtlInfo::getId, Function.identity())));
        }
        // 将chunk数据在转换成chunkAggr
        final Map<Long, ChunkAggr> chunkAggrMap = chunks.stream().map(c -> {
            final ChunkAggr aggr = new ChunkAggr();
            // A null converter is passed because the copier was created without one. The etl is
            // then looked up by the copied id.
            copier.copy(c, aggr, null);
            aggr.setEtl(map.get(aggr.getId()));
            return aggr;
        }).collect(Collectors.toMap(Chunk::getId, Function.identity()));

        // A schedule whose chunk was not returned gets a null chunk. A schedule with no score
        // count gets a null number rather than zero; for example, schedule 5 with no count row
        // yields a null count.
        List<ReleaseScheduleAggr> aggrs = releaseSchedules.stream().map(i -> new ReleaseScheduleAggr(i, chunkAggrMap.get(i.getChunkId()), scoreReleaseCountResultMap.get(i.getId()) != null ? scoreReleaseCountResultMap.get(i.getId()).getNum() : null)
        ).collect(Collectors.toList());
        pagination.setList(aggrs);
    }

    @Override
    public ReleaseSchedule getUniqueByDate(long cid, int season, long fireTime) {
        return repo.getUniqueByDate(cid, season, fireTime);
    }

    @Override
    public List<ReleaseSchedule> all(long cid, int season) {
        return repo.all(cid, season);
    }
}
