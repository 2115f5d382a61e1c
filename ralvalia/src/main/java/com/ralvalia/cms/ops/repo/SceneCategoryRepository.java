/*
 * Persistence interface for scene categories with add, delete, update, lookup by id and full
 * listing; the service layer passes calls to it unchanged.
 */
package com.ralvalia.cms.ops.repo;

import com.ralvalia.cms.ops.domain.SceneCategory;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 场景分类repository
 */
@Repository
public interface SceneCategoryRepository {

	int add(SceneCategory c);

	int delete(Long id);

	int update(SceneCategory c);

	SceneCategory get(long id);

	List<SceneCategory> getAll();
}
