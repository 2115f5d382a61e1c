package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Filter of the rank page; an unset field does not filter.
 */
@Data
@ApiModel("排行榜查询条件")
public class RankCriteria {

    @ApiModelProperty("团队名称")
    private String teamName;
}
