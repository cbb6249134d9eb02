/*
 * Holds the String code and label of the one pay channel declared, WX_XCX. It does not implement
 * IBaseEnum, so getValue returns a String.
 */
package com.tormeria.mylt.enums;

/**
 * @ClassName PayChannelEnum
 * @Description 支付渠道 APP/WX_H5/WX_XCX
 **/
public enum PayChannelEnum {

    WX_XCX("WX_XCX", "微信小程序");

    private String value;

    private String display;

    PayChannelEnum(String value, String display) {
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
