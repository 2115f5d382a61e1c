/*
 * Unchecked exception for a broken business rule, with its message meant for the caller and an
 * optional cause.
 */
package com.ralvalia.common.exception;

/**
 * 业务异常: 违反业务规则时抛出, 消息直接返回给调用方
 */
public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }
}
