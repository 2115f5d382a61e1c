package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * Fields are boxed, so an unset value stays null.
 */
@Data
@ApiModel(value = "竞赛查询条件")
public class Criteria {

    /**
     * The published lists overwrite it with PUBLISHED.
     */
    @ApiModelProperty(value = "状态")
    private Integer state;

    /**
     * Mapped to a column through FieldEnum.ofField; unknown or null sorts by update time.
     */
    @ApiModelProperty(value = "排序字段: end -> 结束时间, reward -> 奖金, team -> 团队数, 其他 -> 更新时间")
    private String field;

    /**
     * Mapped through SortEnum.valueOf; null or another code sorts descending.
     */
    @ApiModelProperty(value = "排序方式: 0 -> 升序, 1 -> 降序")
    private Integer sort;
}
