package com.tormeria.mylt.exception;

/**
 * @ClassNmae MsgSendException
 * @Description 消息发送异常
 */
public class MsgSendException extends RuntimeException {
    public MsgSendException(String message) {
        super(message);
    }
}
