/*
 * REST endpoints under scene/category to create, delete, update, fetch one and list all scene
 * categories. Each endpoint hands its work to SceneCategoryService and returns what the service
 * returns. The controller itself only assigns the id on create.
 */
package com.ralvalia.cms.ops.controller;

import com.ralvalia.cms.ops.domain.SceneCategory;
import com.ralvalia.cms.ops.service.SceneCategoryService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.validation.PutAction;
import com.ralvalia.id.IdGenerator;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 场景分类控制器
 */
@RestController
@RequestMapping("scene/category")
@Api(tags = "运维场景分类")
public class SceneCategoryController extends AbstractController {

	private final SceneCategoryService service;

	public SceneCategoryController(SceneCategoryService service) {
		this.service = service;
	}

	@PostMapping
	@ApiOperation("添加")
	public long add(@RequestBody @Validated @ApiParam SceneCategory c) {
		// The id is generated here and set on the body before saving, so any id the client sent is
		// overwritten; the same value is returned so the caller learns the new id.
		Long id = IdGenerator.id();
		c.setId(id);
		service.add(c);
		return id;
	}

	/**
	 * The path only matches ids of exactly 19 digits, so shorter or non-numeric ids never reach
	 * this handler.
	 */
	@DeleteMapping("{id:^\\d{19}$}")
	@ApiOperation("删除")
	public int delete(@PathVariable @ApiParam(value="场景ID", required = true) long id) {
		return service.delete(id);
	}

	/**
	 * Validation uses the PutAction group rather than the default group, so the constraints
	 * checked on update can differ from those on add.
	 */
	@PutMapping
	@ApiOperation("修改")
	public int update(@RequestBody @Validated(PutAction.class) @ApiParam SceneCategory c) {
		return service.update(c);
	}

	@GetMapping("{id:^\\d{19}$}")
	@ApiOperation("根据ID获取")
	public SceneCategory get(@PathVariable @ApiParam(value = "运维场景ID", required = true) long id) {
		// No existence check is made here, so the response for an unknown id is whatever the
		// service returns.
		return service.get(id);
	}

	@GetMapping
	@ApiOperation("获取所有运维场景")
	public List<SceneCategory> getAll() {
		return service.getAll();
	}
}
