package com.ralvalia.cms.chunk.service;

import com.ralvalia.cms.chunk.domain.ReleaseSchedule;
import com.ralvalia.cms.chunk.domain.ReleaseScheduleAggr;
import com.ralvalia.common.page.PageHandler;
import com.ralvalia.common.page.Pagination;

import java.util.List;

/**
 * Release schedule operations. page returns plain schedules. aggrPage joins each schedule on the
 * page with its chunk, that chunk's etl record and a score count.
 */
public interface ReleaseScheduleService extends PageHandler {

    /**
     * @param schedule instance
     * @return effect rows
     */
    int add(ReleaseSchedule schedule);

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
     * @param schedule instance
     * @return effect rows
     */
    int update(ReleaseSchedule schedule);

    /**
     * 仅根据主键更新状态
     *
     * @param schedule {@link ReleaseSchedule}
     */
    void updateState(ReleaseSchedule schedule);

    /**
     * 根据主键id进行查询
     *
     * @param id 主键id
     * @return instance
     */
    ReleaseSchedule get(long id);

    /**
     * 分页
     *
     * @param pagination 分页对象
     * @param season     第几期
     * @param cid        所属赛道id
     */
    void page(Pagination<ReleaseSchedule> pagination, long cid, int season);

    /**
     * 返回当前季所有数据
     *
     * @param season 第几期
     * @param cid    所属赛道id
     * @return 当季所用数据
     */
    List<ReleaseSchedule> all(long cid, int season);

    /**
     * 根加chunk id查询release schedule
     *
     * @param chunkId chunk id
     * @return records {@link ReleaseSchedule}
     */
    List<ReleaseSchedule> getByChunkId(Long chunkId);

    /**
     * 播放进度 分页查询
     * @param pagination 分页对象
     * @param cid        所属赛道id
     * @param season     第几期
     */
    void aggrPage(Pagination<ReleaseScheduleAggr> pagination, long cid, int season);


    /**
     * 根据赛季id、期号和日期查找
     *
     * @param cid      赛季id
     * @param season   第几期
     * @param fireTime 触发日期
     * @return 唯一记录
     */
    ReleaseSchedule getUniqueByDate(long cid, int season, long fireTime);
}
