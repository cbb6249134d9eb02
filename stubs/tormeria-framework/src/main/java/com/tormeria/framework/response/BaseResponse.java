/*
 * Stand-in for com.tormeria.framework.response.BaseResponse of the platform's shared jar,
 * written for mylt: the members mylt calls only. Success code "1", error code "0".
 */
package com.tormeria.framework.response;

public class BaseResponse<T> {

    public static final String SUCCESS_CODE = "1";
    public static final String ERROR_CODE = "0";

    private String code;
    private String msg;
    private T data;

    public BaseResponse() {
    }

    public BaseResponse(String code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> BaseResponse<T> success() {
        return new BaseResponse<>(SUCCESS_CODE, "成功", null);
    }

    public static <T> BaseResponse<T> success(T data) {
        return new BaseResponse<>(SUCCESS_CODE, "成功", data);
    }

    public static <T> BaseResponse<T> error(String msg) {
        return new BaseResponse<>(ERROR_CODE, msg, null);
    }

    public static <T> BaseResponse<T> error(IError error) {
        return error(error.getMsg());
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
