package com.ralvalia.cms.team.domain;

import com.ralvalia.common.exception.BizException;
import com.ralvalia.user.Certification;
import com.ralvalia.user.UserBo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A team of one competition. The leader's id is stored with the team row; the other leader
 * details are filled in from the admin service when a page of teams is loaded.
 */
@Data
@NoArgsConstructor
@ApiModel(value = "团队")
public class Team implements Serializable {

	@ApiModelProperty(value = "团队ID")
	private Long id;

	@ApiModelProperty(value = "竞赛ID")
	private Long competitionId;

	@ApiModelProperty(value = "团队名称")
	private String name;

	@ApiModelProperty(value = "队长")
	private Leader leader;

	@ApiModelProperty(value = "团队人数")
	private Integer size;

	@ApiModelProperty(value = "所在赛季(下标, 从0开始)")
	private Integer season;

	@ApiModelProperty(value = "是否组队完成: 0 -> 未完成, 1 -> 已完成")
	private Integer completed;

	@ApiModelProperty(value = "组队完成时间")
	private Long completedTime;

	@ApiModelProperty(value = "资源分配状态: null -> 未分配, 1 -> 已分配, -1 -> 已回收")
	private Integer assign;

	@ApiModelProperty(value = "创建时间")
	private Long createTime;

	/**
	 * A new team of one: the user leads it, the team is named after the user, it starts in the
	 * first season and is not yet completed. competitionId may be null and set later.
	 */
	public Team(Long id, Long competitionId, UserBo user) {
		this.id = id;
		this.competitionId = competitionId;
		this.leader = new Leader(user);
		this.name = user.getUsername();
		this.size = 1;
		this.season = 0;
		this.completed = 0;
		this.createTime = System.currentTimeMillis();
	}

	@Data
	@NoArgsConstructor
	@ApiModel(value = "队长")
	public static class Leader implements Serializable {

		@ApiModelProperty(value = "队长用户ID")
		private Long id;

		@ApiModelProperty(value = "用户名")
		private String username;

		@ApiModelProperty(value = "真实姓名")
		private String name;

		@ApiModelProperty(value = "邮箱")
		private String email;

		@ApiModelProperty(value = "手机号")
		private String mobile;

		public Leader(UserBo user) {
			if (user == null) {
				throw new BizException("用户不存在");
			}
			this.id = user.getId();
			this.username = user.getUsername();
			this.email = user.getEmail();
			this.mobile = user.getMobile();
			Certification certification = user.getCertification();
			this.name = certification == null ? null : certification.getRealName();
		}
	}
}
