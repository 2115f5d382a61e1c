package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Number of scores of one release schedule.
 */
@Data
@ApiModel("回放任务得分数量")
public class ScoreReleaseCountResult {

    @ApiModelProperty("回放任务id")
    private Long id;

    @ApiModelProperty("得分数量")
    private Integer num;
}
