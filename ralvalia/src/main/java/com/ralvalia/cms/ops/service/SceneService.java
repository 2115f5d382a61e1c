/*
 * Service contract for scenes with single-row operations and paging. It extends PageHandler, whose
 * startOffset is used when computing the page query.
 */
package com.ralvalia.cms.ops.service;

import com.ralvalia.cms.ops.domain.Scene;
import com.ralvalia.common.page.PageHandler;
import com.ralvalia.common.page.Pagination;

/**
 * 场景service
 */
public interface SceneService extends PageHandler {

    int add(Scene s);

    int delete(long id);

    int update(Scene s);

    Scene get(long id);

    /**
     * Returns nothing; the caller's Pagination is filled in place with the total and the page
     * list.
     */
    void page(Pagination<Scene> pagination);
}
