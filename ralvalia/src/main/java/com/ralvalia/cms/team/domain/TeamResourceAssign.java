/*
 * Pairs a team id with its resource assignment state, which the annotation documents as 1 for
 * assigned and -1 for reclaimed. Lombok supplies the accessors, equals/hashCode over both fields,
 * and toString.
 */
package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ApiModel
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class TeamResourceAssign {

    @ApiModelProperty("团队id")
    private Long teamId;

    @ApiModelProperty("分配状态, 1 -> 已分配, -1 -> 已回收")
    private Integer assign;

    public TeamResourceAssign() {
    }

    public TeamResourceAssign(Long teamId, Integer assign) {
        this.teamId = teamId;
        this.assign = assign;
    }
}
