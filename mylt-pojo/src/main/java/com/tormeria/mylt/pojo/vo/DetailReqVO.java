/*
 * Paged settlement-detail query request that extends BasePage; settlementStatusCode and queryVal
 * carry no constraints, so either may be null.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.dto.BasePage;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

@Data
public class DetailReqVO extends BasePage {

    @ApiModelProperty(value = "业务编码 10 预约挂号，20 快速面诊，30 预约手术，40 住院服务，50 电话咨询")
    @NotNull(message = "businessCode NotNull")
    private Integer businessCode;

    /**
     * NotEmpty rejects null and the empty string but checks no date format, so any non-empty text
     * passes.
     */
    @ApiModelProperty(value = "列表中的结算时间")
    @NotEmpty(message = "finishTime NotEmpty")
    private String finishTime;

    @ApiModelProperty(value = "订单结算列表中的结算状态编码 10 处理中，20 已划拨")
    private Integer settlementStatusCode;

    @ApiModelProperty(value = "模糊查询字段 医生、医院、订单编号")
    private String queryVal;

}
