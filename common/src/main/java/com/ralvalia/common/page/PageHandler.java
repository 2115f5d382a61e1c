/*
 * Converts a 1-based page and size into inclusive zero-based row offsets, directly or from a
 * Pagination.
 */
package com.ralvalia.common.page;

public interface PageHandler {


    default int startOffset(int page, int size) {
        // For example, page 3 with size 10 gives start 20 and end 29.
        return (page - 1) * size;
    }

    default int endOffset(int page, int size) {
        return page * size - 1;
    }


    default <T> int startOffset(Pagination<T> pagination) {
        return startOffset(pagination.getCurrentPage(), pagination.getPageSize());
    }

    default <T> int endOffset(Pagination<T> pagination) {
        return endOffset(pagination.getCurrentPage(), pagination.getPageSize());
    }

}
