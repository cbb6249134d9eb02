/*
 * Payment-bill statuses with codes 0 to 7, covering unknown, the payment stages and the refund
 * stages, each with a Chinese label. Callers convert a raw code to its label through the static
 * getDisplay(Integer), which returns null for unknown codes instead of throwing.
 */
package com.tormeria.mylt.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ServicePayBillStatusEnum
 * 订单账单状态:0未知  1待支付 2支付中  3已支付   4支付失败   5退款中  6已退款   7退款失败
 */
public enum ServicePayBillStatusEnum {
    UNKNOW(0, "未知"),
    WAIT_PAY(1, "待支付"),
    PAYING(2, "支付中"),
    PAID(3, "已支付"),
    PAY_FAIL(4, "支付失败"),
    REFUNDING(5, "退款中"),
    REFUNDED(6, "已退款"),
    REFUND_FAIL(7, "退款失败")

    ;

    private Integer value;

    private String display;

    private static Map<Integer, ServicePayBillStatusEnum> valueMap;

    static {
        valueMap = new HashMap<>();
        for (ServicePayBillStatusEnum e : ServicePayBillStatusEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    ServicePayBillStatusEnum(Integer value, String display) {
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
     * Linear scan over all eight constants: getDisplay(5) returns "退款中", while an out-of-range
     * code such as 8, or null, yields null.
     */
    public static String getDisplay(Integer value) {
        for (ServicePayBillStatusEnum e : ServicePayBillStatusEnum.values()) {
            if (e.value.equals(value)) {
                return e.display;
            }
        }
        return null;
    }

}
