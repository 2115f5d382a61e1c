/*
 * Keeps GET /sts mapped but makes every call fail with 410 Gone, pointing callers to GET /url for
 * presigned PUT uploads instead.
 */
package com.ralvalia.oss.controller;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * 已弃用：请改用 {@code GET /url} 预签名 PUT。
 */
@RestController
@RequestMapping("sts")
@Api(tags = "临时授权")
public class StsController {

    @GetMapping
    @ApiOperation(value = "获取STS（已废弃）", notes = "请改用 GET /url 获取 MinIO 预签名 PUT 地址")
    public void get() {
        // The method never returns normally; the exception carries status 410 and this reason, so
        // callers see Gone rather than an empty success.
        throw new ResponseStatusException(HttpStatus.GONE,
                "STS is deprecated. Use GET /url for MinIO presigned PUT upload.");
    }
}
