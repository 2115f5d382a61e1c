package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Per-team score total of a season. makeRank ranks teams in the order the rows are returned.
 */
@Data
@ApiModel("团队总得分")
public class ScoreTotal {

    @ApiModelProperty("团队id")
    private Long teamId;

    @ApiModelProperty("总得分")
    private Double total;

    @ApiModelProperty("提交次数")
    private Integer submitNum;
}
