/*
 * Spring service that implements SceneCategoryService by passing each call straight to
 * SceneCategoryRepository and returning its result, with no validation or transformation of its
 * own. The repository is injected through the constructor and kept in a final field.
 */
package com.ralvalia.cms.ops.service.impl;

import com.ralvalia.cms.ops.domain.SceneCategory;
import com.ralvalia.cms.ops.repo.SceneCategoryRepository;
import com.ralvalia.cms.ops.service.SceneCategoryService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 场景分类service
 */
@Service
public class SceneCategoryServiceImpl implements SceneCategoryService {

	private final SceneCategoryRepository repo;

	public SceneCategoryServiceImpl(SceneCategoryRepository repo) {
		this.repo = repo;
	}

	@Override
	public int add(SceneCategory c) {
		// The id must already be set on the category, since the controller assigns it before this
		// call; the repository's row count is returned.
		return repo.add(c);
	}

	@Override
	public int delete(Long id) {
		return repo.delete(id);
	}

	@Override
	public int update(SceneCategory c) {
		return repo.update(c);
	}

	@Override
	public SceneCategory get(long id) {
		return repo.get(id);
	}

	@Override
	public List<SceneCategory> getAll() {
		return repo.getAll();
	}
}
