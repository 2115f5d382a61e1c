/*
 * Operations scene record that points to its category and its dataset by id. Status, creator and
 * creation time are marked read-only in the API docs.
 */
package com.ralvalia.cms.ops.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * status holds a {@link com.ralvalia.common.enm.Status} code.
 */
@Data
@ApiModel(value = "运维场景")
public class Scene {

    @ApiModelProperty(value = "唯一标识，修改时必填")
    private Long id;

    /**
     * No field here has a validation constraint, so a blank name passes, whereas Dataset rejects
     * one.
     */
    @ApiModelProperty(value = "场景名称")
    private String name;

    @ApiModelProperty(value = "封面")
    private String cover;

    @ApiModelProperty(value = "场景内容")
    private String content;

    @ApiModelProperty(value = "文档")
    private String doc;

    /**
     * Holds a category id, not the category object.
     */
    @ApiModelProperty(value = "场景分类ID")
    private Long category;

    /**
     * Holds a dataset id, even though the field name does not say so.
     */
    @ApiModelProperty(value = "数据集ID")
    private Long dataset;

    @ApiModelProperty(value = "状态：0 待提交，1 待审核，2 已发布，3 驳回", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Integer status;

    @ApiModelProperty(value = "创建人", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long creator;

    @ApiModelProperty(value = "创建时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Long created;
}
