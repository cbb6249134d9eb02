/*
 * Order statistics for display: order, payment and refund counts with distinct people, period
 * comparisons, unit price and totals.
 */
package com.tormeria.mylt.pojo.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * All fields use wrapper types, so anything not filled stays null rather than zero. The two period
 * comparisons are held as Strings, not numbers.
 */
@Data
public class OrderInformationVO {
    /**
     * 当天订单量
     */
    private Integer orderPerNumber;

    /**
     * 环比变化
     */
    private String chainRatio;

    /**
     * 同比变化
     */
    private String yearOnYear;

    /**
     * 当天支付订单数
     */
    private Integer payNumber;

    /**
     * 当天支付人数
     */
    private Integer payPeopleNumber;

    /**
     * 当天退款订单数
     */
    private Integer refundNumber;

    /**
     * 当天退款人数
     */
    private Integer refundPeopleNumber;

    /**
     * 顾客单价
     */
    private BigDecimal customerUnitPrice;

    /**
     * 下单总金额
     */
    private BigDecimal totalPrice;

    /**
     * 订单总数
     */
    private Integer orderNumber;

}
