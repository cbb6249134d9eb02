/*
 * Workflow steps of an order, covering payment, matching, booking, treatment, follow-up, the
 * refund stages and completion, each with an integer code and a Chinese label, implementing
 * IBaseEnum. Most codes run from 10 to 100 in steps of ten. The extra step 31 fits between booking
 * (30) and treatment (40). A static map built at class initialization lets getByValue find a
 * constant from its stored code.
 */
package com.tormeria.mylt.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ProgressStatusEnum
 * @Description 订单流程状态
 */
public enum ProgressStatusEnum implements IBaseEnum {

    /**
     * 商品流程状态（10：待付款；20：待确认匹配；30：待确认预约；40：待确认就医完成;50：待确认回访;60：退款待审核；70：退款待受理;80：退款待入账;90：退款成功；100：订单完成）
     */

    UN_PAY(10, "待付款"),
    MATCHING_TO_BE_CONFIRMED(20, "待确认匹配"),
    RESERVATIONS_TO_BE_CONFIRMED(30, "待确认预约"),
    TREATMENT_TO_BE_CONFIRMED(40, "待确认就医完成"),
    VISIT_TO_BE_CONFIRMED(50, "待确认回访"),
    REFUNDS_TO_BE_AUDITED(60, "退款待审核"),
    REFUND_TO_BE_ACCEPTED(70, "退款待受理"),
    REFUND_TO_BE_CHARGED(80, "退款待入账"),
    REFUND_SUCCESS(90, "退款成功"),
    FINISH(100, "订单完成"),
    /**
     * Declared last even though its code is 31, so values() does not return the constants in
     * numeric order; lookups by code are unaffected.
     */
    EXPERT_UN_VISIT(31,"待专家出诊")
    ;

    private Integer value;
    private String display;
    private static Map<Integer, ProgressStatusEnum> valueMap;

    static {
        valueMap = new HashMap<>();
        for (ProgressStatusEnum e : ProgressStatusEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    ProgressStatusEnum(int value, String display) {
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
     * getByValue(31) returns EXPERT_UN_VISIT; an unlisted code such as 35 throws
     * IllegalArgumentException.
     */
    public static ProgressStatusEnum getByValue(Integer value) {
        ProgressStatusEnum result = valueMap.get(value);
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }
}
