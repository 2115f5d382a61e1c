/*
 * Service contract for scene categories that matches the repository's add, delete, update, get and
 * list-all operations one for one.
 */
package com.ralvalia.cms.ops.service;

import com.ralvalia.cms.ops.domain.SceneCategory;

import java.util.List;

/**
 * 分类service
 */
public interface SceneCategoryService {

	int add(SceneCategory c);

	int delete(Long id);

	int update(SceneCategory c);

	SceneCategory get(long id);

	List<SceneCategory> getAll();
}
