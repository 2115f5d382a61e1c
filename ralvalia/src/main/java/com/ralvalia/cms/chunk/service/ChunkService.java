package com.ralvalia.cms.chunk.service;

import com.ralvalia.cms.chunk.domain.Chunk;
import com.ralvalia.cms.chunk.domain.ChunkRelease;
import com.ralvalia.cms.chunk.domain.EtlInfo;
import com.ralvalia.common.page.PageHandler;
import com.ralvalia.common.page.Pagination;

import java.util.List;

import org.springframework.lang.NonNull;

/**
 * Chunk operations. startOffset comes from PageHandler and supplies the row offset passed to the
 * repository's page. add and delete also write or remove the etl state record with the same id.
 * update writes nothing and returns 0 unless a submit limit or answer info is given.
 */
public interface ChunkService extends PageHandler {

    /**
     * 新增，在主表新增一条记录、同时还会向etl状态表写入一条数据。
     *
     * @param chunk chunk
     * @return effect rows
     */
    int add(Chunk chunk);

    /**
     * 删除，同时会进行级联删除，其关联从表也会被删除
     *
     * @param id 主键id
     * @return effect rows
     */
    int delete(long id);

    /**
     * 判断名称是否重复
     *
     * @param cid 所属赛道id
     * @return 是否存在重复名称
     */
    boolean isDuplicateName(long cid, int season, String name);

    /**
     * 更新，仅当提交限制或答案信息有值时才更新
     *
     * @param chunk chunk
     * @return update rows
     */
    int update(Chunk chunk);

    /**
     * 根据id查找
     *
     * @param id 主键
     * @return chunk instance
     */
    Chunk get(long id);

    /**
     * 分页
     *
     * @param pagination 分页对象
     * @param cid    所属赛道id
     * @param season 第几期
     */
    void page(Pagination<Chunk> pagination, long cid, int season);

    /**
     * 返回当前赛道所有数据
     *
     * @param cid    所属赛道id
     * @param season 第几期
     * @return 所有
     */
    List<Chunk> all(long cid, int season);

    /**
     * 返回赛题连播同步相关的聚合数据
     *
     * @param cid    所属赛道id
     * @param season 第几期
     * @return chunk release aggr
     */
    List<ChunkRelease> getChunkRelease(long cid, int season);

    /**
     * 批量获取etl
     *
     * @param chunkIds 赛题id
     * @return etl records
     */
    List<EtlInfo> getEtls(List<Long> chunkIds);

    /**
     * 获取etl
     *
     * @param chunkId 赛题id
     * @return etl info
     */
    EtlInfo getEtl(@NonNull final Long chunkId);

}
