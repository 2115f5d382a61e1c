/*
 * Answer for a presigned upload. The client PUTs the file to uploadUrl with exactly this
 * contentType. objectKey names the stored object, publicUrl is where it can be read, and expiresIn
 * gives the link lifetime in seconds.
 */
package com.ralvalia.oss.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
@ApiModel(value = "预签名上传信息")
public class PresignedUpload {

    @ApiModelProperty(value = "上传地址，使用 PUT 上传")
    private String uploadUrl;

    @ApiModelProperty(value = "对象完整路径")
    private String objectKey;

    @ApiModelProperty(value = "公开访问地址")
    private String publicUrl;

    @ApiModelProperty(value = "Content-Type，上传时必须一致")
    private String contentType;

    @ApiModelProperty(value = "有效期(秒)")
    private long expiresIn;
}
