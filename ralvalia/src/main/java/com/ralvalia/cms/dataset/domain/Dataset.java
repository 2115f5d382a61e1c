/*
 * Dataset record whose name must not be blank. Status, creation time and creator are marked
 * read-only in the API docs, so clients are not expected to send them.
 */
package com.ralvalia.cms.dataset.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * status holds a {@link com.ralvalia.common.enm.Status} code.
 */
@Data
@ApiModel(value = "数据集")
public class Dataset {

    @ApiModelProperty(value = "唯一标识，修改时必填")
    private Long id;

    @ApiModelProperty(value = "数据集名称", required = true)
    @NotBlank(message = "数据集名称不能为空")
    private String name;

    @ApiModelProperty(value = "数据集描述")
    private String description;

    @ApiModelProperty(value = "状态：0 待提交，1 待审核，2 已发布，3 驳回", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Integer status;

    @ApiModelProperty(value = "创建时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long createTime;

    @ApiModelProperty(value = "创建人", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long createUser;
}
