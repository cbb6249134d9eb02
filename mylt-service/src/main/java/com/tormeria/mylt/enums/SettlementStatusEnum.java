/*
 * Batch settlement states exposed through IBaseEnum as boxed Integer codes. It follows the same
 * constructor and getter pattern as AccountTypeEnum.
 */
package com.tormeria.mylt.enums;

/**
 * @ClassName SettlementStatusEnum
 * @Description 批次结算状态：10 处理中，20 已划拨
 **/
public enum SettlementStatusEnum implements IBaseEnum {

    PROCESSING(10, "处理中"),
    ALLOCATED(20, "已划拨");

    private Integer value;

    private String display;

    SettlementStatusEnum(Integer value, String display) {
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
