/*
 * Pay method code and label. Only the WECHAT value is declared, and unlike the Integer-coded enums
 * here it does not implement IBaseEnum.
 */
package com.tormeria.mylt.enums;

/**
 * @ClassName PayTypeEnum
 * @Description 支付方式 WECHAT/ALIPAY
 **/
public enum PayTypeEnum {

    WECHAT_PAY("WECHAT", "微信支付");

    private String value;

    private String display;

    PayTypeEnum(String value, String display) {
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
