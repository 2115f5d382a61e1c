/*
 * Spring service for scenes that sends the single-row operations directly to SceneRepository. It
 * adds paging, which first counts the rows and then fetches one page into the supplied Pagination.
 */
package com.ralvalia.cms.ops.service.impl;

import com.ralvalia.cms.ops.domain.Scene;
import com.ralvalia.cms.ops.repo.SceneRepository;
import com.ralvalia.cms.ops.service.SceneService;
import com.ralvalia.common.page.Pagination;

import org.springframework.stereotype.Service;

/**
 * 场景service impl
 */
@Service
public class SceneServiceImpl implements SceneService {

	private final SceneRepository repo;

	public SceneServiceImpl(SceneRepository repo) {
		this.repo = repo;
	}

	@Override
	public int add(Scene s) {
		return repo.add(s);
	}

	@Override
	public int delete(long id) {
		return repo.delete(id);
	}

	@Override
	public int update(Scene s) {
		return repo.update(s);
	}

	@Override
	public Scene get(long id) {
		return repo.get(id);
	}

	@Override
	public void page(Pagination<Scene> pagination) {
		// The count comes first so that an empty table skips the page query, and the list then
		// stays at whatever Pagination holds by default.
		int total = repo.total();
		pagination.setTotal(total);
		if (total != 0)
			pagination.setList(repo.page(startOffset(pagination), pagination.getPageSize()));
	}
}
