/*
 * Carries the same settlement fields as the batch request, without order ids: finish time,
 * business code, and operator id and name.
 */
package com.tormeria.mylt.pojo.vo;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class SettleNowReqVO {
    /**
     * 订单完成时间
     */
    @ApiModelProperty(value = "订单完成时间")
    @NotEmpty(message = "finishTime NotEmpty")
    private String finishTime;

    /**
     * 业务编码
     */
    @ApiModelProperty(value = "业务编码")
    @NotNull(message = "businessCode NotEmpty")
    private Integer businessCode;

    /**
     * 操作人ID
     */
    @ApiModelProperty(value = "操作人ID")
    @NotNull(message = "operatorId NotEmpty")
    private Long operatorId;



    /**
     * 操作人名称
     */
    @ApiModelProperty(value = "操作人名称")
    @NotEmpty(message = "operatorName NotEmpty")
    private String operatorName;


}
