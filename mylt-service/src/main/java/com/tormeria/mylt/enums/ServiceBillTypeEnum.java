/*
 * Bill kinds for an order: 1 for a payment bill and 2 for a refund bill, each with a Chinese
 * label. Labels are read either from a constant or from a raw code through the static
 * getDisplay(Integer).
 */
package com.tormeria.mylt.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ServiceBillTypeEnum
 * 订单账单类型:1支付账单2退款账单
 */
public enum ServiceBillTypeEnum {
    PAY_BILL(1, "支付账单"),
    REFUND_BILL(2, "退款账单"),

    ;

    private Integer value;

    private String display;

    private static Map<Integer, ServiceBillTypeEnum> valueMap;

    static {
        valueMap = new HashMap<>();
        for (ServiceBillTypeEnum e : ServiceBillTypeEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    ServiceBillTypeEnum(Integer value, String display) {
        this.value = value;
        this.display = display;
    }

    public Integer getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * Scans the constants linearly and compares with e.value.equals(value), so a null argument
     * simply matches nothing: getDisplay(2) returns "退款账单", while getDisplay(3) or
     * getDisplay(null) returns null instead of throwing.
     */
    public static String getDisplay(Integer value) {
        for (ServiceBillTypeEnum e : ServiceBillTypeEnum.values()) {
            if (e.value.equals(value)) {
                return e.display;
            }
        }
        return null;
    }

}
