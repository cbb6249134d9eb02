/*
 * Carries a reconciliation update for one payment-system order. The type field decides how value
 * is read, and the time and third-party fields add detail. Times are plain strings, with no format
 * enforced here.
 */
package com.tormeria.mylt.pojo.dto.pay;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel
public class FlatAccountReq {

    /**
     * The field is an Integer, so an absent type stays null rather than defaulting to 0.
     */
    @ApiModelProperty(value = "操作类型 1:退款操作 2:订单修改状态")
    private Integer type;

    @ApiModelProperty(value = "对账系统传递值 type为1:第三方流水号  type为2:SUCCESS/REFUND")
    private String value;

    /**
     * 支付系统单号
     */
    @ApiModelProperty(value = "支付系统对应的单号")
    private String dealSeq;

    /**
     * 支付时间
     */
    @ApiModelProperty(value = "支付时间")
    private String payTime;

    /**
     * 第三方流水号
     */
    @ApiModelProperty(value = "第三方流水号")
    private String bankTradeNo;

    /**
     * 支付回调商户号
     */
    @ApiModelProperty(value = "支付回调商户号")
    private String mchId;


    @ApiModelProperty(value = "退款时间")
    private String refundTime;



}
