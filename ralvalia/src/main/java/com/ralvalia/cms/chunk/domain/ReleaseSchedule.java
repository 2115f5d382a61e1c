/*
 * Mutable record for a scheduled replay of one chunk's data within a competition season; Lombok
 * generates accessors, equality, toString and both constructors. Swagger marks id, state,
 * updateTime and createTime read-only, while fireTime, chunkId, competitionId and season are
 * required and checked non-null only under the PostAction validation group.
 */
package com.ralvalia.cms.chunk.domain;

import com.ralvalia.common.validation.PostAction;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel(value = "数据重放计划")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReleaseSchedule {

    @ApiModelProperty(value = "唯一标识", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long id;
    /**
     * Null is rejected only when validation runs with the PostAction group; default-group
     * validation skips these checks.
     */
    @NotNull(groups = {PostAction.class}, message = "开始时间不能为空")
    @ApiModelProperty(value = "开始时间", required = true)
    private Long fireTime; // 开始时间
    @ApiModelProperty(value = "状态", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Integer state; // 状态
    @NotNull(groups = {PostAction.class}, message = "请选择区块")
    @ApiModelProperty(value = "区块ID", required = true)
    private Long chunkId; // 区块ID
    @ApiModelProperty(value = "结束时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long updateTime; // 结束时间
    @NotNull(groups = {PostAction.class}, message = "竞赛不能为空")
    @ApiModelProperty(value = "竞赛ID", required = true)
    private Long competitionId; // 竞赛ID
    @NotNull(groups = {PostAction.class}, message = "赛季不能为空")
    @ApiModelProperty(value = "赛季编号", required = true)
    private Integer season; // 赛季编号
    @ApiModelProperty(value = "创建时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private long createTime; // 创建时间
    private String reason;
}
