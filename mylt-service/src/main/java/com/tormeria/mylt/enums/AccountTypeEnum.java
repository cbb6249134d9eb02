/*
 * Exposes each split mode's Integer code and label through IBaseEnum. The codes are boxed, so
 * compare them with equals, as WebProgressManage does for order statuses.
 */
package com.tormeria.mylt.enums;

/**
 * @ClassName AccountTypeEnum
 * @Description 分账方式：1 固定金额，2 按百分比
 **/
public enum AccountTypeEnum implements IBaseEnum {

    FIXED(1, "固定金额"),
    PERCENTAGE(2, "百分比");

    private Integer value;

    private String display;

    AccountTypeEnum(Integer value, String display) {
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
}
