/*
 * Payment callback body from the payment center and the pay-side counterpart of RefundNotifyVo. It
 * separates the communication result from the business result, and links the order through
 * outTradeNo and dealTradeNo.
 */
package com.tormeria.mylt.pojo.dto.pay;

import io.swagger.annotations.ApiModelProperty;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * 支付中心的支付回调参数（带签名）
 */
@Data
public class ResponseNotifyRestVo {

    @ApiModelProperty("商户号")
    private String mchCode;

    /**
     * Both result fields use the SUCCESS and FAIL strings that PayStatusEnum holds as values.
     */
    @ApiModelProperty("通信结果 SUCCESS/FAIL")
    private String returnCode;

    @ApiModelProperty("业务结果 SUCCESS/FAIL")
    private String resultCode;

    @ApiModelProperty("错误码")
    private String errCode;

    @ApiModelProperty("对接系统订单号")
    private String outTradeNo;

    @ApiModelProperty("平台交易码")
    private String dealTradeNo;

    @ApiModelProperty("第三方支付流水")
    private String tradeNo;

    @ApiModelProperty("支付渠道")
    private String payChannel;

    @ApiModelProperty("订单总金额")
    private BigDecimal totalAmount;

    @ApiModelProperty("支付时间")
    private Date payTime;

    @ApiModelProperty("签名")
    private String sign;
}
