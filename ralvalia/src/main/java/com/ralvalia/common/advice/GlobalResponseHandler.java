/*
 * Wraps controller return values from the com.ralvalia packages in R before they are written.
 * Spring first asks supports whether a handler method qualifies, then calls beforeBodyWrite for
 * each body that does. beforeBodyWrite passes an existing R through or builds a new R around the
 * body.
 */
package com.ralvalia.common.advice;

import com.ralvalia.common.response.R;

import java.lang.reflect.Type;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 统一响应封装
 */
@RestControllerAdvice(basePackages = "com.ralvalia")
public class GlobalResponseHandler implements ResponseBodyAdvice<Object> {
    /**
     * Runs only when supports returned true; a body that is already an R is returned as is so it
     * is never wrapped twice, and any other body, null included, becomes new R<>(body).
     */
    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
                                  ServerHttpResponse response) {
        if (body instanceof R) {
            return body;
        } else {
            return new R<>(body);
        }
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        var method = returnType.getExecutable();
        var annotations = method.getAnnotations();
        for (var annotation : annotations) {
            // A method carrying OriginalResponse opts out and its value is written unchanged.
            if (annotation instanceof OriginalResponse) {
                return false;
            }
        }
        // Methods named error, in any letter case, are never wrapped.
        if ("error".equalsIgnoreCase(method.getName())) {
            return false;
        }
        Type type = method.getAnnotatedReturnType().getType();
        // The String check uses the declared generic type, while the ResponseEntity check uses the
        // raw parameter type, so a ResponseEntity<Foo> return is also matched and left unwrapped.
        if (String.class.equals(type) || ResponseEntity.class.equals(returnType.getParameterType())) {
            return false;
        }
        return true;
    }
}
