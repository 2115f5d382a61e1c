/*
 * Maps the integer state codes kept on external resources to constants: 0 means the resource is
 * accessible, -1 means it has been revoked.
 */
package com.ralvalia.cms.external;

import com.ralvalia.common.exception.BizException;

public enum ExtResourceState {

    /**
     * 默认可访问
     */
    DEFAULT(0),
    /**
     * 已回收
     */
    REVOKED(-1);

    private final int code;

    ExtResourceState(int code) {
        this.code = code;
    }

    /**
     * Scans every constant in turn; a code that matches none, for example 1, raises BizException
     * instead of returning null.
     */
    public static ExtResourceState valueOf(int code) {
        ExtResourceState[] instances = ExtResourceState.values();
        for (ExtResourceState instance : instances) {
            if (instance.code == code) {
                return instance;
            }
        }
        throw new BizException("状态错误");
    }

    /**
     * Lets callers test a stored int state, as the controller does, without converting it to a
     * constant first.
     */
    public boolean eq(int code) {
        return this.code == code;
    }

    public int getCode() {
        return this.code;
    }

}
