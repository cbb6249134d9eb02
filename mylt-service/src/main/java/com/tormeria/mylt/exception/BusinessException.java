/*
 * Unchecked, so service methods can throw it without declaring it. It carries only a message.
 */
package com.tormeria.mylt.exception;

/**
 * @ClassName BusinessException
 * @Description 业务异常，由全局异常处理返回其信息
 */
public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }
}
