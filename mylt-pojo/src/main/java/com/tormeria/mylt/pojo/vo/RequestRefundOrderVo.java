/*
 * Carries a refund request: payment channel, merchant code, two trade numbers, and the total and
 * refund amounts, plus four fields that Bean Validation rejects when they are null.
 */
package com.tormeria.mylt.pojo.vo;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 请求退款单 Vo
 */
@Data
public class RequestRefundOrderVo {

	private String payChannel;

	private String mchCode;

	private String dealTradeNo;

	private String outTradeNo;

	private BigDecimal totalAmount;

	private BigDecimal refundAmount;

	@ApiModelProperty(value = "签名")
	@NotNull(message = "签名不能为空")
	private String sign;

	@ApiModelProperty(value = "随机字符串")
	@NotNull(message = "随机字符串不能为空")
	private String nonceStr;

	@ApiModelProperty(value = "退款回调地址")
	@NotNull(message = "退款回调地址不能为空")
	private String refundNotifyUrl;

	@ApiModelProperty(value = "应用code")
	@NotNull(message = "应用code不能为空")
	private String applyCode;
}
