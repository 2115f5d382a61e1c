/*
 * Record of a user collecting a competition, with Lombok giving an empty constructor and one that
 * takes every field.
 */
package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes id, competitionId, userId and createTime in field order, so
 * reordering the fields changes its parameters.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("竞赛收藏")
public class CompetitionCollection {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("竞赛id")
    private Long competitionId;

    @ApiModelProperty("用户id")
    private Long userId;

    @ApiModelProperty("收藏时间")
    private Long createTime;
}
