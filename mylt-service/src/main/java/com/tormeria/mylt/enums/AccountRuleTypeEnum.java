/*
 * Six account-rule categories, each pairing an integer code with a Chinese display label and
 * exposed through the IBaseEnum contract. A static map is built once when the class is
 * initialized, so getByValue resolves a code with one lookup instead of scanning the constants.
 */
package com.tormeria.mylt.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName AccountRuleTypeEnum
 **/
public enum AccountRuleTypeEnum implements IBaseEnum {

    RULE_YYGH(10, "预约挂号"),
    RULE_KSMZ(20, "快速面诊"),
    RULE_YYSS(30, "专家飞刀"),
    RULE_ZYFW(40, "住院服务"),
    RULE_DHZX(50, "电话咨询"),
    RULE_ZDY(60, "自定义");

    private Integer value;
    private String display;
    private static Map<Integer, AccountRuleTypeEnum> valueMap;

    static {
        // The map is filled here and not in the constructor because Java does not allow enum
        // constructors to use static fields, which are not yet set up when the constants are
        // created.
        valueMap = new HashMap<>();
        for (AccountRuleTypeEnum e : AccountRuleTypeEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    AccountRuleTypeEnum(int value, String display) {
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
     * Any code outside 10–60 in steps of ten, and null too, misses the map and throws
     * IllegalArgumentException rather than returning null.
     */
    public static AccountRuleTypeEnum getByValue(Integer value) {
        AccountRuleTypeEnum result = valueMap.get(value);
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }
}
