/*
 * Status codes, each paired with its default message. Code 0 means success, and the other codes
 * mark business, parameter, permission and server errors.
 */
package com.ralvalia.common.response;

/**
 * 响应状态码
 */
public enum S {

    SUCCESS(0, "成功"),
    BIZ_ERROR(1, "业务异常"),
    BAD_REQUEST(400, "参数错误"),
    PERMISSION_DENIED(403, "无权操作"),
    INTERNAL_SERVER_ERROR(500, "服务器内部错误");

    private final int code;

    private final String msg;

    S(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
