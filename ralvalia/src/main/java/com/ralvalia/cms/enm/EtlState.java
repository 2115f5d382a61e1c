/*
 * Cleaning-job states, each pairing an integer code with a display description.
 */
package com.ralvalia.cms.enm;

import com.ralvalia.common.exception.BizException;

public enum EtlState {

    DEFAULT(0, "默认"),
    PROCESSING(1, "清洗中"),
    FAIL(2, "清洗失败"),
    SUCCESS(3, "清洗成功");

    private final int code;
    private final String description;

    EtlState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Overloads the built-in name lookup with a lookup by code, a linear scan of the four
     * constants; for example, 2 gives FAIL and 7 throws BizException.
     */
    public static EtlState valueOf(int code) {
        for (EtlState value : EtlState.values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new BizException("无效状态码[" + code + "]");
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
