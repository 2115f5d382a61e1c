/*
 * Turns exceptions from controllers under com.ralvalia into R error bodies. Permission failures
 * answer 403 with the permission-denied code. Business rule failures answer with the
 * business-error code and their own message. Validation failures answer 400 with the first
 * constraint message. Any other throwable is offered to each injected ExceptionHandler in turn:
 * the first non-null R is returned, and if none answers, the throwable is rethrown.
 */
package com.ralvalia.common.advice;

import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.exception.ExceptionHandler;
import com.ralvalia.common.exception.PermissionDeniedException;
import com.ralvalia.common.response.R;
import com.ralvalia.common.response.S;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 统一异常处理: 业务异常与无权操作返回 R 错误体, 其余异常交给 ExceptionHandler (如 RpcExceptionHandler)
 */
@RestControllerAdvice(basePackages = "com.ralvalia")
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    /**
     * Tried in list order by other(); Spring fills the list with the ExceptionHandler beans of the
     * context.
     */
    private final List<ExceptionHandler> handlers;

    public GlobalExceptionHandler(List<ExceptionHandler> handlers) {
        this.handlers = handlers;
    }

    @ResponseStatus(HttpStatus.FORBIDDEN)
    @org.springframework.web.bind.annotation.ExceptionHandler(PermissionDeniedException.class)
    public R<String> permissionDenied(PermissionDeniedException e) {
        return new R<>(S.PERMISSION_DENIED.getCode(), e.getMessage());
    }

    @org.springframework.web.bind.annotation.ExceptionHandler(BizException.class)
    public R<String> biz(BizException e) {
        log.info("业务异常: {}", e.getMessage());
        // No @ResponseStatus is set here, so the HTTP status keeps its default and the client
        // reads the failure from the code; ApplicationTest expects code 1 with the rule's message.
        return new R<>(S.BIZ_ERROR.getCode(), e.getMessage());
    }

    /**
     * The messages of the validation constraints, such as "区块名称不能为空".
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @org.springframework.web.bind.annotation.ExceptionHandler({BindException.class, ConstraintViolationException.class})
    public R<String> invalid(Exception e) {
        // A BindException yields the default message of its first error and falls back to the
        // exception's own message when it has no errors; a ConstraintViolationException gives its
        // whole message.
        String msg = e instanceof BindException
                ? ((BindException) e).getAllErrors().stream().map(ObjectError::getDefaultMessage).findFirst().orElse(e.getMessage())
                : e.getMessage();
        return new R<>(S.BAD_REQUEST.getCode(), msg);
    }

    /**
     * Throwables that no ExceptionHandler maps are thrown on, to Spring's own resolvers.
     */
    @org.springframework.web.bind.annotation.ExceptionHandler(Throwable.class)
    public R<String> other(Throwable t) throws Throwable {
        for (ExceptionHandler handler : handlers) {
            // A null answer means this handler does not map the throwable; only mapped throwables
            // are logged as errors before being answered.
            R<String> r = handler.handle(t);
            if (r != null) {
                log.error("请求异常", t);
                return r;
            }
        }
        throw t;
    }
}
