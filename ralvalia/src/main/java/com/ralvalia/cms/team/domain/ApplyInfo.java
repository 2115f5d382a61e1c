/*
 * A user's request to join a team in a competition. The constructor builds an unprocessed request
 * and leaves the display-only username and teamName null, to be filled in later.
 */
package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A user's request to join a team. username and teamName are not stored: they are filled in for
 * display.
 */
@Data
@NoArgsConstructor
@ApiModel(value = "入队申请")
public class ApplyInfo implements Serializable {

	@ApiModelProperty(value = "申请ID")
	private Long id;

	@ApiModelProperty(value = "竞赛ID")
	private Long competitionId;

	@ApiModelProperty(value = "团队ID")
	private Long teamId;

	@ApiModelProperty(value = "申请人ID")
	private Long userId;

	@ApiModelProperty(value = "申请人用户名")
	private String username;

	@ApiModelProperty(value = "团队名称")
	private String teamName;

	@ApiModelProperty(value = "申请内容")
	private String content;

	@ApiModelProperty(value = "处理状态: 0 -> 未处理, 1 -> 已接受, -1 -> 已拒绝")
	private Integer state;

	@ApiModelProperty(value = "申请时间")
	private Long createTime;

	/**
	 * A new, unprocessed application (state 0).
	 */
	public ApplyInfo(Long id, Long competitionId, Long teamId, Long userId, Long createTime, String content) {
		// id, competitionId, teamId, userId and createTime are all Long, so the compiler cannot
		// catch two of them swapped. Pass them in exactly the parameter order.
		this.id = id;
		this.competitionId = competitionId;
		this.teamId = teamId;
		this.userId = userId;
		this.createTime = createTime;
		this.content = content;
		this.state = 0;
	}
}
