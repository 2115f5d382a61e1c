/*
 * Maps a numeric sort code to an ordering keyword: 0 to asc and 1 to desc.
 */
package com.ralvalia.cms.competition.domain;

/**
 * 定义排序方法
 */
public enum SortEnum {

    ASC(0, "asc"),

    DESC(1, "desc");

    private final Integer sort;

    private final String order;

    SortEnum(Integer sort, String order) {
        this.sort = sort;
        this.order = order;
    }

    public int getSort() {
        return sort;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Overloads the generated valueOf(String); a null or unknown code, such as 5, falls back to
     * DESC instead of throwing.
     */
    public static SortEnum valueOf(Integer sort) {
        for (SortEnum instance : values()) {
            if (  sort!=null && instance.getSort()==sort) {
                return instance;
            }
        }
        return DESC;
    }
}
