/*
 * Describes a payment order to create. It carries the channel, type, merchant, service, payer
 * identity, the caller's order number, the total and actually paid amounts, and the product text,
 * plus signing and callback fields. Lombok @Data supplies the accessors.
 */
package com.tormeria.mylt.pojo.dto.pay;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.NotBlank;

@Data
public class CreateOrderDto {

    /**
     * 支付渠道
     */
    private String payChannel;

    /**
     * 支付方式
     */
    private String payType;

    /**
     * 商户号
     */
    private String mchCode;

    /**
     * 服务名称
     */
    private String serviceCode;

    /**
     * 微信OpenId
     */
    private String userSign;

    /**
     * 对接系统订单号
     */
    private String outTradeNo;

    /**
     * 订单总金额
     */
    private BigDecimal totalAmount;

    /**
     * 实际支付金额
     */
    private BigDecimal actuallyAmount;

    /**
     * 商品描述
     */
    private String productInfo;

    @ApiModelProperty(value = "签名")
    @NotBlank(message = "签名不能为空")
    private String sign;

    @ApiModelProperty(value = "随机字符串")
    @NotBlank(message = "随机字符串不能为空")
    private String nonceStr;

    @ApiModelProperty(value = "退款回调地址")
    @NotBlank(message = "退款回调地址不能为空")
    private String payNotifyUrl;

    @ApiModelProperty(value = "应用Code")
    @NotBlank(message = "应用Code不能为空")
    private String applyCode;
}
