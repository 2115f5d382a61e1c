/*
 * Serves GET /url by merging the objectKey and legacy name query parameters into one object key
 * and asking PresignedUploadService for a presigned PUT upload, whose PresignedUpload result is
 * returned to the caller.
 */
package com.ralvalia.oss.controller;

import com.ralvalia.oss.domain.PresignedUpload;
import com.ralvalia.oss.service.PresignedUploadService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 预签名上传地址（MinIO PUT）
 */
@RestController
@RequestMapping("url")
@Api(tags = "授权上传URL")
public class TemporarySignedUrlController {
    private final PresignedUploadService presignedUploadService;

    public TemporarySignedUrlController(PresignedUploadService presignedUploadService) {
        this.presignedUploadService = presignedUploadService;
    }

    @GetMapping
    @ApiOperation(value = "获取临时上传URL", notes = "使用 PUT 将文件直传至返回的 uploadUrl，Content-Type 必须与申请时一致")
    public PresignedUpload getUrl(@RequestParam(required = false) @ApiParam("对象完整路径，如 aiops/uid/ts/a.png") String objectKey,
                                  @RequestParam(required = false) @ApiParam("兼容旧参数，等同 objectKey；若仅为文件名则写入 static/{name}") String name,
                                  @RequestParam(required = false) @ApiParam("Content-Type，默认 application/octet-stream") String contentType) {
        // When both parameters are blank the key is null, and the service rejects it with 400.
        String key = resolveObjectKey(objectKey, name);
        // contentType may be null or blank here; the service falls back to
        // application/octet-stream.
        return presignedUploadService.createPutUrl(key, contentType);
    }

    /**
     * objectKey wins whenever it has text and is returned untrimmed; otherwise name is trimmed and
     * kept as a path if it contains a slash, or placed under static/. For example, name " a.png "
     * gives static/a.png, while name "x/a.png" stays x/a.png.
     */
    private String resolveObjectKey(String objectKey, String name) {
        if (StringUtils.hasText(objectKey)) {
            return objectKey;
        }
        if (!StringUtils.hasText(name)) {
            return null;
        }
        String n = name.trim();
        if (n.contains("/")) {
            return n;
        }
        return "static/" + n;
    }
}
