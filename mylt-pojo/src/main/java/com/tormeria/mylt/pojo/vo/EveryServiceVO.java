/*
 * Gathers order, payment and refund counts and amounts plus a repeat purchase rate for one type
 * value, with Lombok accessors.
 */
package com.tormeria.mylt.pojo.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class EveryServiceVO {

    private Integer type;

    private BigDecimal orderPriceNumber;

    private Integer orderNumber;

    private Integer payNumber;

    private BigDecimal refundPrice;

    private Integer refundNumber;

    private BigDecimal repeatPurchaseRate;

}
