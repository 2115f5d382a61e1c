/*
 * Permission refusal as a BizException subtype that carries only a message, with no cause.
 */
package com.ralvalia.common.exception;

/**
 * 无权操作
 */
public class PermissionDeniedException extends BizException {

    public PermissionDeniedException(String message) {
        super(message);
    }
}
