/*
 * Carries optional filters for team queries by name, completion and assignment; Integer wrappers
 * let each flag be left null.
 */
package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "团队查询条件")
@Data
public class TeamCriteria {

	@ApiModelProperty(value = "团队名称")
	private String name;
	@ApiModelProperty(value = "是否组队完成: 0 -> 未完成, 1 -> 已完成")
	private Integer completed;
	@ApiModelProperty(value = "0 -> 未分配, 1 -> 已分配, -1 -> 已回收")
	private Integer assign;


}
