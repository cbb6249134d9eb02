/*
 * 替身服务（支付中心、推送中心、用户中心、账单服务、医生基础数据服务）的统一应答：
 * {"code": "1" | "0", "msg": ..., "data": ...}，与平台 BaseResponse 相同，"1" 成功，"0" 失败。
 */
package com.tormeria.standin;

public record Answer(String code, String msg, Object data) {

    public static Answer ok(Object data) {
        return new Answer("1", "成功", data);
    }

    public static Answer fail(String msg) {
        return new Answer("0", msg, null);
    }
}
