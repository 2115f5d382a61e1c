package com.ralvalia.common.response;

import lombok.Data;

/**
 * 统一响应体: code 0 表示成功
 */
@Data
public class R<T> {

    private int code = S.SUCCESS.getCode();

    private String msg = S.SUCCESS.getMsg();

    private T data;

    public R() {
    }

    public R(T data) {
        this.data = data;
    }

    public R(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
