package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A team with its members; members may be null when the user details could not be loaded.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@ApiModel(value = "团队聚合信息")
public class TeamAggr {

	@ApiModelProperty(value = "团队")
	private Team team;

	@ApiModelProperty(value = "团队成员")
	private List<MemberVo> members;
}
