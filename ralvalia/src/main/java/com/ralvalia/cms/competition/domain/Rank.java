/*
 * Holds one team's entry on a competition season's leaderboard: score, position, submission count
 * and a copy of the team's name and members. Lombok @Data generates the accessors.
 */
package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("排行榜")
public class Rank {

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

    @ApiModelProperty("排名")
    private Integer ranking;

    /**
     * RankImportUtil never sets this, so imported rows carry null here.
     */
    @ApiModelProperty("上一次排行的偏移量")
    private Integer rankOffset;

    @ApiModelProperty("创建时间")
    private Long createTime;

    @ApiModelProperty("提交次数")
    private Integer submitNum;

    @ApiModelProperty("团队名称")
    private String teamName;

    @ApiModelProperty("团队成员")
    private String teamMember;
}
