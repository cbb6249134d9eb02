/*
 * Stand-in for com.tormeria.framework.response.IError of the platform's shared jar:
 * the error messages mylt names. toString() gives the message, as mylt concatenates it.
 */
package com.tormeria.framework.response;

public enum IError {
    PARAM_CHECK_FAILD("参数校验失败"),
    DATA_NOT_EXIST("数据不存在"),
    DATA_ERROR("数据状态错误"),
    SYSYTEM_UNKNOW("系统未知错误："),
    FEIGN_FAIL("服务调用失败");

    private final String msg;

    IError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
