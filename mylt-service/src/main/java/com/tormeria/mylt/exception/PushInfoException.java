package com.tormeria.mylt.exception;

/**
 * @ClassNmae PushInfoException
 **/
public class PushInfoException extends RuntimeException {
    private String exceptionMsg;

    public PushInfoException(String exceptionMsg) {
        super(exceptionMsg);
        this.exceptionMsg = exceptionMsg;
    }

}
