/*
 * Unchecked exception for push failures that carries only a message.
 */
package com.tormeria.mylt.exception;

/**
 * GoEasy推送异常
 */
public class GoEasyPushException extends RuntimeException{

    public GoEasyPushException(String message) {
        super(message);
    }

}
