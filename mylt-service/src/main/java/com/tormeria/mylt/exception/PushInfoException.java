/*
 * Unchecked exception for push-information failures that keeps its message both in
 * RuntimeException and in a private field.
 */
package com.tormeria.mylt.exception;

/**
 * @ClassName PushInfoException
 **/
public class PushInfoException extends RuntimeException {
    private String exceptionMsg;

    public PushInfoException(String exceptionMsg) {
        super(exceptionMsg);
        this.exceptionMsg = exceptionMsg;
    }

}
