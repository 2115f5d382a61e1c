/*
 * Treats tag updates as a no-op on MinIO: a null request is ignored and any other only has its
 * object name and tags written at debug level, so no stored object changes.
 */
package com.ralvalia.oss.service;

import com.ralvalia.oss.domain.TagUpdateInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 标签 Service 实现类
 */
@Service
public class TagServiceImpl implements TagService {
    private static final Logger log = LoggerFactory.getLogger(TagServiceImpl.class);

    @Override
    public void update(TagUpdateInfo tagUpdateInfo) {
        if (tagUpdateInfo == null) {
            return;
        }
        // MinIO 上不设置对象标签，仅记录调试日志
        log.debug("Skip object tagging on MinIO: objectName={}, tags={}",
                tagUpdateInfo.getObjectName(), tagUpdateInfo.getTags());
    }
}
