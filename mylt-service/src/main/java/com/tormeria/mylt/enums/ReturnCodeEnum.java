/*
 * Result codes for responses, each a string code paired with a Chinese label. Unlike the IBaseEnum
 * types, codes here are strings, and the static map is keyed by those strings.
 */
package com.tormeria.mylt.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ReturnCodeEnum
 * @Description 返回结果状态
 **/
public enum ReturnCodeEnum {
    SUCCEED("1", "成功"),
    FAILURE("0", "失败"),
    EXCEPTION("202", "服务端异常"),
    PARAMETER_ERROR("402", "参数错误"),
    CONSULTATION_SERVER_ERROR("530", "创建订单异常"),
    ;

    private String value;
    private String display;
    private static Map<String, ReturnCodeEnum> valueMap;

    static {
        valueMap = new HashMap<>();
        for (ReturnCodeEnum e : ReturnCodeEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    ReturnCodeEnum(String value, String display) {
        this.value = value;
        this.display = display;
    }

    public String getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * The Integer argument is converted before the lookup: getByValue(402) searches "402" and
     * finds PARAMETER_ERROR, while null becomes "null", matches nothing and throws
     * IllegalArgumentException.
     */
    public static ReturnCodeEnum getByValue(Integer value) {
        // keys are the string form of the code
        ReturnCodeEnum result = valueMap.get(String.valueOf(value));
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }

}
