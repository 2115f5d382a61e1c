package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One user's place in a team; a user has at most one member row per competition.
 */
@Data
@NoArgsConstructor
@ApiModel(value = "团队成员")
public class Member implements Serializable {

	@ApiModelProperty(value = "成员ID")
	private Long id;

	@ApiModelProperty(value = "竞赛ID")
	private Long competitionId;

	@ApiModelProperty(value = "团队ID")
	private Long teamId;

	@ApiModelProperty(value = "用户ID")
	private Long userId;

	@ApiModelProperty(value = "是否队长: 1 -> 队长, 0 -> 队员")
	private Integer leader;

	@ApiModelProperty(value = "加入时间")
	private Long createTime;

	/**
	 * The leader's member row of a newly created team.
	 */
	public Member(Long id, Team team) {
		this.id = id;
		this.competitionId = team.getCompetitionId();
		this.teamId = team.getId();
		this.userId = team.getLeader().getId();
		this.leader = 1;
		this.createTime = team.getCreateTime();
	}
}
