/*
 * Filter for bill queries that mirrors some fields of ServicePayBillEntity. Its status lists only
 * codes 3 and 6 of that entity's 0 to 7 range, and the two time bounds are strings in the stated
 * pattern rather than Date values.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 业务账单动态查询参数（为空的条件不参与查询）
 */
@Data
public class ServicePayBillQueryDTO {

    @ApiModelProperty("应用编码")
    private String appCode;

    @ApiModelProperty("账单类型 1支付账单 2退款账单")
    private Integer billType;

    @ApiModelProperty("账单状态 3已支付 6已退款")
    private Integer status;

    @ApiModelProperty("支付渠道")
    private String payChannel;

    @ApiModelProperty("商户订单号")
    private String outTradeNo;

    @ApiModelProperty("平台交易码")
    private String dealTradeNo;

    @ApiModelProperty("账单时间-开始 yyyy-MM-dd HH:mm:ss")
    private String beginTime;

    @ApiModelProperty("账单时间-结束 yyyy-MM-dd HH:mm:ss")
    private String endTime;
}
