/*
 * Holds the fields of a refund request: channel, merchant, the payment-system and third-party
 * order numbers, and the total and refund amounts.
 */
package com.tormeria.mylt.pojo.dto.pay;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Lombok generates the accessors, equals, hashCode and toString, and no field has a validation
 * constraint.
 */
@Data
public class ApplyRefundReq {

    /**
     * 支付渠道
     */
    private String payChannel;

    /**
     * 商户号
     */
    private String mchCode;

    /**
     * 支付系统单号
     */
    private String outTradeNo;

    /**
     * 第三方系统支付流水
     */
    private String dealTradeNo;

    /**
     * 订单总金额
     */
    private BigDecimal totalAmount;

    /**
     * 退款金额
     */
    private BigDecimal refundAmount;
}
