/*
 * Contract for turning any Throwable into a String-typed R response.
 */
package com.ralvalia.common.exception;

import com.ralvalia.common.response.R;

public interface ExceptionHandler {

    R<String> handle(Throwable throwable);
}
