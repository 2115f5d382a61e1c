package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * Public row of the rank page: a Rank without its record id, competition id and season, which the
 * request path already gives.
 */
@Data
@ApiModel("排行榜视图")
public class RankView {

    @ApiModelProperty("团队id")
    private Long teamId;

    @ApiModelProperty("团队名称")
    private String teamName;

    @ApiModelProperty("团队成员")
    private String teamMember;

    @ApiModelProperty("得分")
    private Double score;

    @ApiModelProperty("排名")
    private Integer ranking;

    @ApiModelProperty("上一次排行的偏移量")
    private Integer rankOffset;

    @ApiModelProperty("提交次数")
    private Integer submitNum;

    @ApiModelProperty("创建时间")
    private Long createTime;

    public static RankView from(Rank rank) {
        RankView view = new RankView();
        BeanUtils.copyProperties(rank, view);
        return view;
    }
}
