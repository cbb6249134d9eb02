/*
 * Carries the order id and the operator's id and name that are sent when the admin side confirms a
 * refund.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 管理端确认退款DTO
 */
@Data
public class ConfirmRefundDTO {

    @ApiModelProperty("订单ID")
    private Long orderId;

    @ApiModelProperty("操作者id")
    private Integer operatorId;

    @ApiModelProperty("操作者姓名")
    private String operatorName;
}
