/*
 * Stand-in for the Leaf id library, which no registry serves: outcome of an id request.
 */
package com.sankuai.inf.leaf.common;

public enum Status {
    SUCCESS,
    EXCEPTION
}
