/*
 * Holds the order id, the operator name and the refusal reason that are sent when the admin side
 * rejects a refund.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 管理端拒绝退款DTO
 */
@Data
public class RefuseRefundDTO {

    @ApiModelProperty("订单ID")
    private Long orderId;

    @ApiModelProperty("操作者姓名")
    private String operatorName;

    @ApiModelProperty("拒绝退款理由")
    private String userRefundReasion;
}
