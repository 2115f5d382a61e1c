/*
 * Stand-in for the Leaf id library, which no registry serves: an id and whether it was made.
 */
package com.sankuai.inf.leaf.common;

public class Result {

    private final long id;
    private final Status status;

    public Result(long id, Status status) {
        this.id = id;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }
}
