/*
 * Request body naming one stored object and the tag map given for it.
 */
package com.ralvalia.oss.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.Data;

@Data
@ApiModel(value = "修改标签信息")
public class TagUpdateInfo {

    @ApiModelProperty(value = "对象名称")
    private String objectName;

    @ApiModelProperty(value = "标签")
    private Map<String, String> tags;
}
