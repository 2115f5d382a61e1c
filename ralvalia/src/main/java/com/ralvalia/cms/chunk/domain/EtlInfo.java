package com.ralvalia.cms.chunk.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * One etl record per chunk: the id is the chunk's id, so records are looked up by chunk id.
 * state holds an {@link com.ralvalia.cms.enm.EtlState} code.
 */
@Data
@ApiModel(value = "数据清洗状态")
public class EtlInfo {

    @ApiModelProperty(value = "区块ID")
    private Long id;

    @ApiModelProperty(value = "清洗状态：0 默认，1 清洗中，2 清洗失败，3 清洗成功")
    private Integer state;

    @ApiModelProperty(value = "状态更新时间")
    private Long updateTime;

    @ApiModelProperty(value = "失败原因")
    private String reason;
}
