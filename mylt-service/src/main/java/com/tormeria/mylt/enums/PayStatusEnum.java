/*
 * Callback result strings with labels. The values match the returnCode and resultCode texts of the
 * payment center callbacks, and getValue returns the raw string.
 */
package com.tormeria.mylt.enums;

/**
 * @ClassName PayStatusEnum
 * @Description 支付回调结果
 **/
public enum PayStatusEnum {

    SUCCESS("SUCCESS", "成功"),
    FAIL("FAIL", "失败");

    private String value;

    private String display;

    PayStatusEnum(String value, String display) {
        this.value = value;
        this.display = display;
    }

    public String getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}
