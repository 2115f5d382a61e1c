package com.ralvalia.oss.service;

import com.ralvalia.oss.domain.TagUpdateInfo;

/**
 * 标签 Service
 */
public interface TagService {

    /**
     * 修改标签
     *
     * @param tagUpdateInfo 修改标签信息
     */
    void update(TagUpdateInfo tagUpdateInfo);
}
