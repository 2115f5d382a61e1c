/*
 * Lists the lifecycle states of a competition, each with an integer code for storage and a display
 * description. valueOf maps a stored code back to its constant, and eqs compares against a raw
 * code, so callers can keep states as plain ints.
 */
package com.ralvalia.cms.competition;

import com.ralvalia.common.exception.BizException;

public enum CompetitionState {

    /**
     * 驳回
     */
    REJECTED(-1, "驳回"),

    /**
     * 默认(主办方)
     */
    DEFAULT(0, "默认状态(主办方)"),

    /**
     * 待审核
     */
    PENDING(1, "待审核"),

    /**
     * 待发布
     */
    UNPUBLISHED(2, "待发布"),


    /**
     * 默认(管理员)
     */
    DEFAULT_ADMIN(3, "默认状态(管理员)"),

    /**
     * 已发布
     */
    PUBLISHED(4, "已发布");


    private final int code;

    private final String description;


    CompetitionState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans values() one by one; any code other than -1 to 4 throws BizException instead of
     * returning null.
     */
    public static CompetitionState valueOf(int code) {
        for (CompetitionState instance : values()) {
            if (instance.getCode() == code) {
                return instance;
            }
        }
        throw new BizException("无效的枚举值[" + code + "]");
    }

    public boolean eqs(int code) {
        return getCode() == code;
    }
}
