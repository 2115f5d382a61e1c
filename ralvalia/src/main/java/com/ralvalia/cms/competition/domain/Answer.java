package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * A team's submitted answer. Read by AnswerRepo.list, filtered by competition, season and the
 * submit-time window of AnswerCriteria.
 */
@Data
@ApiModel("答案")
public class Answer {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("竞赛id")
    private Long competitionId;

    @ApiModelProperty("赛季")
    private Integer season;

    @ApiModelProperty("团队id")
    private Long teamId;

    @ApiModelProperty("答案内容")
    private String content;

    @ApiModelProperty("提交时间(毫秒)")
    private Long createTime;
}
