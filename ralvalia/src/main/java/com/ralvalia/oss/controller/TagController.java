/*
 * Exposes PUT /tag, which binds the JSON request body to TagUpdateInfo and hands it unchanged to
 * TagService.update.
 */
package com.ralvalia.oss.controller;

import com.ralvalia.oss.domain.TagUpdateInfo;
import com.ralvalia.oss.service.TagService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 标签控制器
 */
@RestController
@RequestMapping("tag")
@Api(tags = "标签操作")
public class TagController {
    /**
     * Supplied through the constructor; the controller adds no checks of its own.
     */
    private final TagService service;

    public TagController(TagService service) {
        this.service = service;
    }

    @PutMapping
    @ApiOperation("修改标签")
    public void update(@RequestBody @ApiParam(value = "修改标签信息", required = true) TagUpdateInfo tagUpdateInfo) {
        // The outcome rests entirely on the service; with TagServiceImpl a null body is ignored
        // and anything else is only logged.
        service.update(tagUpdateInfo);
    }
}
