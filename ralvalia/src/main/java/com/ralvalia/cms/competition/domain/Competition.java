package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Add and update both validate with @Valid, so the constraints are in the default group. id,
 * createUser, createTime and state are set by the server.
 */
@Data
@ApiModel(value = "竞赛")
public class Competition {

    @ApiModelProperty(value = "唯一标识，修改时必填")
    private Long id;

    @ApiModelProperty(value = "竞赛名称", required = true)
    @NotBlank(message = "竞赛名称不能为空")
    private String name;

    /**
     * Epoch milliseconds. Team operations compare it with the current time and unbox it, so it
     * must not be null.
     */
    @ApiModelProperty(value = "报名截止时间(毫秒)", required = true)
    @NotNull(message = "报名截止时间不能为空")
    private Long deadline;

    /**
     * Epoch milliseconds; the "end" sort column of the published list.
     */
    @ApiModelProperty(value = "竞赛结束时间(毫秒)")
    private Long end;

    /**
     * The "bonus" sort column of the published list (request field "reward").
     */
    @ApiModelProperty(value = "奖金")
    private Long bonus;

    /**
     * null or 0 means no limit.
     */
    @ApiModelProperty(value = "团队人数上限, 为空或0时不限")
    private Integer memberLimit;

    /**
     * When set, the detail view shows it as teamNum instead of the counted teams.
     */
    @ApiModelProperty(value = "原始参赛团队数")
    private Integer originalTeams;

    /**
     * A CompetitionState code.
     */
    @ApiModelProperty(value = "状态: -1 驳回, 0 默认(主办方), 1 待审核, 2 待发布, 3 默认(管理员), 4 已发布", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Integer state;

    @ApiModelProperty(value = "创建人ID", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long createUser;

    @ApiModelProperty(value = "创建时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long createTime;

    @ApiModelProperty(value = "更新时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long updateTime;
}
