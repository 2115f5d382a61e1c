package com.ralvalia.common.validation;

/**
 * Has no members; only the type itself serves, as a group marker.
 */
public interface PostAction {
    /*
     * property validation group:
     *  create action
     * */
}
