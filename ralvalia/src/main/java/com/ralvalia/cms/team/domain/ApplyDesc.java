/*
 * Request body that holds only the free-text content of a team join application.
 */
package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "入队申请说明")
public class ApplyDesc {

	@ApiModelProperty(value = "申请内容")
	private String content;
}
