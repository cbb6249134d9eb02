/*
 * Refund callback body from the payment center; Lombok @Data supplies the getters and setters a
 * JSON binder needs. The order is identified by outTradeNo and dealTradeNo, and the refund itself
 * by refundNo.
 */
package com.tormeria.mylt.pojo.dto.pay;

import io.swagger.annotations.ApiModelProperty;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * 支付中心的退款回调参数（带签名）
 */
@Data
public class RefundNotifyVo {

    @ApiModelProperty("商户号")
    private String mchCode;

    /**
     * Uses the same strings as the values of PayStatusEnum.
     */
    @ApiModelProperty("退款结果 SUCCESS/FAIL")
    private String returnCode;

    @ApiModelProperty("错误码")
    private String errCode;

    @ApiModelProperty("对接系统订单号")
    private String outTradeNo;

    @ApiModelProperty("平台交易码")
    private String dealTradeNo;

    @ApiModelProperty("退款单号")
    private String refundNo;

    @ApiModelProperty("支付渠道")
    private String payChannel;

    @ApiModelProperty("订单总金额")
    private BigDecimal totalAmount;

    @ApiModelProperty("退款金额")
    private BigDecimal refundMoney;

    @ApiModelProperty("退款时间")
    private Date refundTime;

    @ApiModelProperty("签名")
    private String sign;
}
