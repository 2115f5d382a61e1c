/*
 * Persistence interface for scenes: single-row add, delete, update and get, plus an offset/rows
 * page query and a total count used together for paging.
 */
package com.ralvalia.cms.ops.repo;

import com.ralvalia.cms.ops.domain.Scene;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 场景repository
 */
@Repository
public interface SceneRepository {

	int add(Scene s);

	int delete(long id);

	int update(Scene s);

	Scene get(long id);

	/**
	 * The offset and rows come from the service, which calls this only after total has returned a
	 * non-zero count.
	 */
	List<Scene> page(@Param("offset") int offset, @Param("rows") int rows);

	int total();
}
