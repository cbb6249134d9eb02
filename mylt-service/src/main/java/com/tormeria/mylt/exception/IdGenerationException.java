/*
 * Unchecked exception for ID-generation failures that can carry an optional error code with a
 * message, a cause, or both. Only the message-only constructor leaves errorCode null, so callers
 * reading getErrorCode must allow for that.
 */
package com.tormeria.mylt.exception;

/**
 * @ClassName IdGenerationException
 * @Description ID生成异常
 */
public class IdGenerationException  extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private String errorCode;
    public IdGenerationException(String errorMsg) {
        super(errorMsg);
    }
    public IdGenerationException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }
    public IdGenerationException(String errorCode, Throwable error) {
        // Passing just the cause makes RuntimeException use the cause's toString() as this
        // exception's message.
        super(error);
        this.errorCode = errorCode;
    }
    public IdGenerationException(String errorCode, String errorMsg, Throwable error) {
        super(errorMsg, error);
        this.errorCode = errorCode;
    }
    public String getErrorCode() {
        return errorCode;
    }
}
