package com.ralvalia.cms.chunk.repo;

import com.ralvalia.cms.chunk.domain.Chunk;
import com.ralvalia.cms.chunk.domain.ChunkRelease;
import com.ralvalia.cms.chunk.domain.EtlResult;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ChunkRepository {

    /**
     * 新增chunk
     *
     * @param chunk chunk
     * @return insert rows
     */
    int add(Chunk chunk);

    /**
     * 新增etl info
     *
     * @param chunk chunk
     * @return insert rows
     */
    int addEtlRecord(Chunk chunk);

    /**
     * 删除
     *
     * @param id 主键id
     * @return delete rows
     */
    int delete(long id);

    /**
     * 统计重复名称的记录数
     *
     * @param cid 所属赛季id
     * @return 重复名称数
     */
    int countChunkName(@Param("cid") long cid, @Param("season") int season, @Param("name") String name);

    /**
     * 更新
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
     * @param offset 偏移量
     * @param rows   步长
     * @param cid    赛季id
     * @param season 第几期
     * @return 根据约束分页结果
     */
    List<Chunk> page(@Param("offset") int offset, @Param("rows") int rows, @Param("cid") long cid, @Param("season") int season);

    /**
     * 按照约束统计chunk总数
     *
     * @param cid    赛季id
     * @param season 第几期
     * @return 符合约束的chunk总数
     */
    int total(@Param("cid") long cid, @Param("season") int season);

    /**
     * 返回当前赛季所有数据
     *
     * @param cid    赛季id
     * @param season 第几期
     * @return 所有
     */
    List<Chunk> all(@Param("cid") long cid, @Param("season") int season);

    /**
     * 批量查询
     *
     * @param ids 主键id列表
     * @return 记录
     */
    List<Chunk> multiGet(List<Long> ids);

    /**
     * 查询赛题和播报关系
     *
     * @param cid    赛季id
     * @param season 第几期
     * @return 关系
     */
    List<ChunkRelease> getChunkRelease(@Param("cid") long cid, @Param("season") int season);

    /**
     * 根据结果设置结束时间
     *
     * @param r {@link EtlResult}
     * @return effect rows
     */
    int setEndtime(EtlResult r);
}
