/*
 * Unchecked exception for message-sending failures that carries only a text message.
 */
package com.tormeria.mylt.exception;

/**
 * @ClassName MsgSendException
 * @Description 消息发送异常
 */
public class MsgSendException extends RuntimeException {
    public MsgSendException(String message) {
        super(message);
    }
}
