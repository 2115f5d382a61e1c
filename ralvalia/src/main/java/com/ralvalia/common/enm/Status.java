/*
 * Maps publication status codes 0 to 4 to constants with Chinese labels, and looks constants up by
 * code.
 */
package com.ralvalia.common.enm;

import com.ralvalia.common.exception.BizException;

/**
 * 发布状态枚举
 */
public enum Status {

    DEFAULT(0, "待提交"),
    PENDING(1, "待审核"),
    APPROVED(2, "已发布"),
    REJECTED(3, "驳回"),
    PUBLISHED(4, "已发布");

    private final int code;

    private final String description;

    Status(int code, String description) {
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
     * Scans the constants in order. An unknown code such as 5 throws BizException rather than
     * returning null. This overloads the built-in valueOf(String), which looks up by constant
     * name.
     */
    public static Status valueOf(int code) {
        for (Status instance : values()) {
            if (instance.getCode() == code) return instance;
        }
        throw new BizException("无效的枚举值[" + code + "]");
    }

    /**
     * Compares codes only, so PENDING.eqs(1) is true.
     */
    public boolean eqs(int code) {
        return this.getCode() == code;
    }


}
