/*
 * Order product types with codes 10 to 60 in steps of ten, each paired with a Chinese label,
 * implementing IBaseEnum. Codes 30 and 60 carry different labels from the AccountRuleTypeEnum
 * constants that share those codes, so the two enums cannot be swapped by code alone. A static map
 * supports lookup by code.
 */
package com.tormeria.mylt.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName OrderTypeEnum
 * @Description 商品类型
 */
public enum  OrderTypeEnum  implements  IBaseEnum{
    /**
     * 商品类型:10:预约挂号；20：快速面诊；30：预约手术；40：住院服务；50：电话咨询；60：专家出诊
     */

    TYPE_YYGH (10, "预约挂号"),
    TYPE_KSMZ(20, "快速面诊"),
    TYPE_YYSS(30, "预约手术"),
    TYPE_ZYFW(40, "住院服务"),
    TYPE_DHZX(50, "电话咨询"),
    TYPE_ZJCZ(60, "专家出诊");

    private Integer value;
    private String display;
    private static Map<Integer, OrderTypeEnum> valueMap;

    static {
        valueMap = new HashMap<>();
        for (OrderTypeEnum e : OrderTypeEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    OrderTypeEnum(int value, String display) {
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
     * For example, getByValue(60) returns TYPE_ZJCZ; any code not declared throws
     * IllegalArgumentException.
     */
    public static OrderTypeEnum getByValue(Integer value) {
        OrderTypeEnum result = valueMap.get(value);
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }
}
