/*
 * Request body for renaming a team; it carries only the new name, which is marked required.
 */
package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "重命名团队信息")
public class RenameTeamInfo {

	@ApiModelProperty(value = "团队新名称", required = true)
	private String name;
}
