/*
 * Bill row for one payment or refund. It is keyed by the same outTradeNo and dealTradeNo as the
 * payment center callbacks, and has separate refund numbers and a separate refund time.
 */
package com.tormeria.mylt.pojo.entity;

import java.util.Date;
import lombok.Data;

/**
 * 业务账单表（支付账单、退款账单）
 */
@Data
public class ServicePayBillEntity {

    private Long id;

    /** 账单类型：1支付账单 2退款账单 */
    private Integer billType;

    /** 账单状态：0未知 1待支付 2支付中 3已支付 4支付失败 5退款中 6已退款 7退款失败 */
    private Integer status;

    private String appCode;

    private String organId;

    private String workServiceCode;

    private String applyCode;

    private String payChannel;

    private String tradeNo;

    private String outTradeNo;

    private String tradeStatus;

    private String serviceCode;

    private String dealTradeNo;

    private String refundNo;

    private String outRefundNo;

    /**
     * Amounts here are Double, while the callback and order classes use BigDecimal, so copying
     * between them needs an explicit conversion.
     */
    private Double orderAmount;

    private Double dealAmount;

    private Double refundAmount;

    private Date tradeTime;

    private Date refundTime;

    private Date createTime;
}
