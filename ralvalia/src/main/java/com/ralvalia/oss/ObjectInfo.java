/*
 * JSON shape of an uploaded file: its name, size, upload time and download url. Unknown keys are
 * ignored on reading, so stored JSON with extra fields still parses.
 */
package com.ralvalia.oss;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * Uploaded file info, stored as JSON in e.g. Chunk.chunkInfo and Chunk.answerInfo.
 */
@Data
@ApiModel(value = "文件信息")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectInfo {

    @ApiModelProperty(value = "文件名称")
    private String name;

    @ApiModelProperty(value = "文件大小")
    private Long size;

    @ApiModelProperty(value = "上传时间")
    private Long uploadTime;

    @ApiModelProperty(value = "下载地址")
    private String downloadUrl;
}
