/*
 * REST endpoints under scene to create, delete, update, fetch and page through operations scenes,
 * backed by SceneService. Create fills in the id, creator and creation time before saving. Update
 * runs in three steps: it first requires at least one editable field, then loads the stored scene,
 * and then allows the change only while that scene is in the DEFAULT or REJECTED status. Paging
 * fills a Pagination object that the service completes in place.
 */
package com.ralvalia.cms.ops.controller;

import com.ralvalia.cms.ops.domain.Scene;
import com.ralvalia.cms.ops.service.SceneService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.enm.Status;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.id.IdGenerator;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Objects;

import org.springframework.util.StringUtils;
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
 * 场景控制器
 */

@RestController
@RequestMapping("scene")
@Api(tags = "运维场景")
public class SceneController extends AbstractController {

	private final SceneService service;

	public SceneController(SceneService service) {
		this.service = service;
	}

	@PostMapping
	@ApiOperation("新增")
	public long add(@RequestBody @Validated @ApiParam Scene s) {
		Long id = IdGenerator.id();
		s.setId(id);
		s.setCreator(1L);
		// The creation time is the current epoch time in milliseconds.
		s.setCreated(System.currentTimeMillis());
		service.add(s);
		return id;
	}

	@DeleteMapping("{id:^\\d{19}$}")
	@ApiOperation("删除")
	public int delete(@PathVariable @ApiParam long id) {
		return service.delete(id);
	}

	@PutMapping
	@ApiOperation("修改")
	public int update(@RequestBody @Validated @ApiParam Scene s) {
		// Runs before any lookup, so a body with nothing to change is rejected without a database
		// call.
		verify(s);
		// The stored copy is read to check its status, because the status in the request body is
		// not used for the check.
		Scene scene = service.get(s.getId());
		if (scene == null)
			throw new BizException("运维场景不存在");
		Status status = Status.valueOf(scene.getStatus());
		// Only DEFAULT and REJECTED scenes may be edited; any other status throws a BizException,
		// and the update is never issued.
		if (status != Status.DEFAULT && status != Status.REJECTED)
			throw new BizException("当前状态不允许修改");
		return service.update(s);
	}

	/**
	 * Nulls count as empty strings, so the four text fields are joined into one string. The
	 * request is rejected only when that string has no non-whitespace character and both category
	 * and dataset are null. For example, a name of "  " with everything else null is rejected, but
	 * a non-null category alone passes.
	 */
	private void verify(Scene s) {
		String str = Objects.toString(s.getName(), "") + Objects.toString(s.getCover(), "")
			+ Objects.toString(s.getContent(), "") + Objects.toString(s.getDoc(), "");
		if (!StringUtils.hasText(str) && s.getCategory() == null && s.getDataset() == null)
			throw new BizException("请求参数不合法，请填写要修改的字段");
	}

	@GetMapping("{id:^\\d{19}$}")
	@ApiOperation("根据ID获取")
	public Scene get(@PathVariable @ApiParam("运维场景ID") long id) {
		return service.get(id);
	}

	/**
	 * The page number may have any count of digits, but the size is one to three digits, so it is
	 * at most 999.
	 */
	@GetMapping("{page:^\\d+$}/{size:^\\d{1,3}$}")
	@ApiOperation("分页")
	public Pagination<Scene> page(@PathVariable @ApiParam("页码") int page,
		@PathVariable @ApiParam("分页大小") int size) {
		// The service sets the total and the list on this object, and it is then returned as the
		// response.
		Pagination<Scene> pagination = new Pagination<>(page, size);
		service.page(pagination);
		return pagination;
	}
}
