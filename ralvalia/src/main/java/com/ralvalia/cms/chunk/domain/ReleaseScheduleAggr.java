/*
 * Read model pairing a schedule with its chunk and a score count; equality and hashing also cover
 * the inherited schedule fields.
 */
package com.ralvalia.cms.chunk.domain;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@ApiModel("数据重放聚合信息")
@Data
@EqualsAndHashCode(callSuper = true)
public class ReleaseScheduleAggr extends ReleaseSchedule {
  private Chunk chunk;
  private Integer scoreCount;

  /**
   * Copies each of the nine schedule fields through setters; a null schedule throws
   * NullPointerException, while chunk and scoreCount are stored as given.
   */
  public ReleaseScheduleAggr(
      ReleaseSchedule schedule,
      Chunk chunk,
      Integer scoreCount) {
    setId(schedule.getId());
    setFireTime(schedule.getFireTime());
    setState(schedule.getState());
    setChunkId(schedule.getChunkId());
    setUpdateTime(schedule.getUpdateTime());
    setCompetitionId(schedule.getCompetitionId());
    setSeason(schedule.getSeason());
    setCreateTime(schedule.getCreateTime());
    setReason(schedule.getReason());

    this.chunk = chunk;
    this.scoreCount = scoreCount;
  }
}
