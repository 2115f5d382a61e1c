package com.ralvalia.cms.ops.domain;

import com.ralvalia.common.validation.PutAction;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * The name is checked on add (default group) and the id on modification (PutAction).
 */
@Data
@ApiModel(value = "运维场景分类")
public class SceneCategory {

    @ApiModelProperty(value = "唯一标识，修改时必填")
    @NotNull(groups = PutAction.class, message = "id不能为空")
    private Long id;

    @ApiModelProperty(value = "分类名称，新增时必填", required = true)
    @NotBlank(message = "分类名称不能为空")
    private String name;
}
