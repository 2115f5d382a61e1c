/*
 * Holds one page of results, numbered from 1 with 10 rows by default. Setting the total also works
 * out how many pages there are.
 */
package com.ralvalia.common.page;

import java.util.List;

import lombok.Data;

/**
 * 分页: 页码从1开始
 */
@Data
public class Pagination<T> {

    private int currentPage = 1;

    private int pageSize = 10;

    private int total;

    private int totalPage;

    private List<T> list;

    public Pagination() {
    }

    public Pagination(int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    /**
     * Also gives the page count for the current page size.
     */
    public void setTotal(int total) {
        this.total = total;
        // Ceiling division: a total of 25 with pageSize 10 gives (25+9)/10 = 3. The count is
        // worked out only here, so set pageSize before total.
        this.totalPage = pageSize > 0 ? (total + pageSize - 1) / pageSize : 0;
    }
}
