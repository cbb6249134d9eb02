/*
 * Lombok-generated accessors carry a time label, a BigDecimal day total and weekday text.
 */
package com.tormeria.mylt.pojo.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class ThirtyGmvVO {

    private String thirtyTime;

    private BigDecimal totalDayPrice;

    private String weekDays;
}
