/*
 * Requests payment of an existing order, identified by viewId, through a chosen channel and
 * method. openId and appCode are optional extras.
 */
package com.tormeria.mylt.pojo.dto.pay;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
@ApiModel
public class PayOrderDtoReq {

    @NotNull(message = "订单编号不能为空")
    @ApiModelProperty(value = "订单")
    private String viewId;

    @NotNull(message = "支付渠道不能为空")
    @ApiModelProperty(value = "支付渠道  APP/WX_H5/WX_XCX")
    private String payChannel;

    @NotNull(message = "支付方式不能为空")
    @ApiModelProperty(value = "支付方式  WECHAT/ALIPAY")
    private String payMethod;

    @ApiModelProperty(value = "用户openId")
    private String openId;

    @ApiModelProperty(value = "机构编码")
    private String appCode;
}
