package com.ralvalia.cms.chunk.repo;

import com.ralvalia.cms.chunk.domain.ReleaseSchedule;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Mapper for release schedules. total and page must apply the same cid and season filter, because
 * callers only run page when total is non-zero. getUniqueByDate binds its fireDate argument under
 * the name fireTime. It returns a single record, so that triple should match at most one row.
 */
@Repository
public interface ReleaseScheduleRepository {

    /**
     * 新增
     *
     * @param releaseSchedule instance
     * @return effect rows
     */
    int add(ReleaseSchedule releaseSchedule);

    /**
     * 删除
     *
     * @param id id
     * @return delete rows
     */
    int delete(long id);

    /**
     * 更新
     *
     * @param releaseSchedule release schedule
     * @return update rows
     */
    int update(ReleaseSchedule releaseSchedule);

    /**
     * 根据主键更新状态
     *
     * @param releaseSchedule status
     * @return update rows
     */
    int updateState(ReleaseSchedule releaseSchedule);

    /**
     * 根据id查找
     *
     * @param id 主键id
     * @return 记录
     */
    ReleaseSchedule get(long id);

    /**
     * 分页查找
     *
     * @param offset 偏移量
     * @param rows   步长
     * @param cid    赛季id
     * @param season 第几期
     * @return 分页记录
     */
    List<ReleaseSchedule> page(@Param("offset") int offset, @Param("rows") int rows, @Param("cid") long cid, @Param("season") int season);

    /**
     * 计算符合约束的最大值
     *
     * @param cid    赛季id
     * @param season 第几期
     * @return 最大总数
     */
    int total(@Param("cid") long cid, @Param("season") int season);

    /**
     * 查询所有
     *
     * @param cid    赛季id
     * @param season 第几期
     * @return 所有
     */
    List<ReleaseSchedule> all(@Param("cid") long cid, @Param("season") int season);

    /**
     * 根加chunk id查询release schedule
     *
     * @param chunkId chunk id
     * @return records {@link ReleaseSchedule}
     */
    List<ReleaseSchedule> getByChunkId(Long chunkId);

    /**
     * 根据赛季id、期号和日期查找
     *
     * @param cid      赛季id
     * @param season   第几期
     * @param fireDate 触发日期
     * @return 唯一记录
     */
    ReleaseSchedule getUniqueByDate(@Param("cid") long cid, @Param("season") int season, @Param("fireTime") long fireDate);
}
