/*
 * Order lifecycle statuses, from -1 (invalid) through 70 (cancelled), each with an integer code
 * and a Chinese label, implementing IBaseEnum. Codes are spaced unevenly: -1, 1, 9, then every ten
 * from 10 to 70. A static map filled at class initialization backs getByValue, which turns a
 * stored code back into its constant.
 */
package com.tormeria.mylt.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName OrderStatusEnum
 * @Description 订单状态
 */
public enum OrderStatusEnum implements IBaseEnum{

    /**
     * status 商品状态（-1：无效；1：有效；9:待确认；10：待付款；20：待服务；30：服务中；40：已完成；50：退款中；60：已退款；70：已取消）
     */

    UNEFFECTIVE(-1, "无效"),
    EFFECTIVE(1, "有效"),
    WAITING_CONFIRMED(9, "待确认"),
    UN_PAY(10, "待付款"),
    WAITING_SERVICE(20, "待服务"),
    IN_SERVICE(30, "服务中"),
    FINISH(40, "已完成"),
    REFUNDING(50, "退款中"),
    REFUNDED(60, "已退款"),
    CANCELLED(70, "已取消");

    private Integer value;
    private String display;
    private static Map<Integer, OrderStatusEnum> valueMap;

    static {
        // The constants already exist when this block runs, so values() returns all ten of them.
        valueMap = new HashMap<>();
        for (OrderStatusEnum e : OrderStatusEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    OrderStatusEnum(int value, String display) {
        this.value = value;
        this.display = display;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public String getDisplay() {
        return display;
    }

    /**
     * Only the listed codes resolve: getByValue(20) gives WAITING_SERVICE, while getByValue(2) or
     * null throws IllegalArgumentException.
     */
    public static OrderStatusEnum getByValue(Integer value) {
        OrderStatusEnum result = valueMap.get(value);
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }

}
