package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * One score of a team, as returned by the marking service. ScoreController.makeScore fills in
 * competition, season, release id and, when missing, submit time and extra.
 */
@Data
@ApiModel("得分")
public class Score {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("竞赛id")
    private Long competitionId;

    @ApiModelProperty("赛季")
    private Integer season;

    @ApiModelProperty("团队id")
    private Long teamId;

    @ApiModelProperty("得分")
    private Double score;

    @ApiModelProperty("提交时间(毫秒)")
    private Long submitTime;

    @ApiModelProperty("扩展信息, JSON格式")
    private String extra;

    @ApiModelProperty("回放任务id")
    private Long releaseId;
}
