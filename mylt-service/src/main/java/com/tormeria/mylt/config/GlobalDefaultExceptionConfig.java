/*
 * Turns exceptions thrown from Spring MVC handlers into a BaseResponse error body while keeping
 * HTTP status 200, so callers must inspect the body, not the status, to detect failure. Spring
 * picks the most specific matching handler, so BusinessException goes to its own method and
 * everything else reaches the generic one.
 */
package com.tormeria.mylt.config;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.exception.BusinessException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 自定义异常处理类
 **/
@ControllerAdvice
public class GlobalDefaultExceptionConfig {

    private static final Logger log = LoggerFactory.getLogger(GlobalDefaultExceptionConfig.class);

    /**
     * 处理所有不可知的异常
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public BaseResponse handleException(HttpServletRequest req, Exception ex) {
        log.error("系统错误！uri:{},错误信息:{}", req.getRequestURI(), ex);
        // Unexpected failures append the exception message to IError.SYSYTEM_UNKNOW; a null
        // message is appended as "null".
        return BaseResponse.error(IError.SYSYTEM_UNKNOW + ex.getMessage());
    }

    /**
     * 处理所有业务异常
     */
    @ExceptionHandler(value = BusinessException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public BaseResponse handleBusinessException(HttpServletRequest req, BusinessException ex) {
        log.error("系统错误！uri:{},错误信息:{}", req.getRequestURI(), ex);


        // Business failures return the exception message alone, with no prefix.
        return BaseResponse.error(ex.getMessage());
    }
}
