/*
 * Turns a Feign RetryableException into an internal-server-error response with a fixed message.
 */
package com.ralvalia.common.exception;

import com.ralvalia.common.response.R;
import com.ralvalia.common.response.S;

import feign.RetryableException;

import org.springframework.stereotype.Component;

/**
 * RPC 异常处理
 */
@Component
public class RpcExceptionHandler implements  ExceptionHandler {

    @Override
    public R<String> handle(Throwable t) {
        // Any other throwable yields null.
        R<String> r = null;
        if (t instanceof RetryableException) {
            r = new R<>();
            r.setCode(S.INTERNAL_SERVER_ERROR.getCode());
            r.setMsg("RPC call error");
        }
        return r;
    }

}
