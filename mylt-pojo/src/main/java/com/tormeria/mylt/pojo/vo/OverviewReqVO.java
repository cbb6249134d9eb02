/*
 * Holds the filter for an overview query, with paging fields inherited from BasePage and accessors
 * generated by Lombok.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.dto.BasePage;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 总览--业务查询参数
 *
 */

@Data
public class OverviewReqVO  extends BasePage {

    @ApiModelProperty(value = "业务编码 10 预约挂号，20 快速面诊，30 预约手术，40 住院服务，50 电话咨询")
    private Integer businessCode;

    @ApiModelProperty(value = "业务分账规则编码 10 预约挂号分账，20 快速面诊分账，30 预约手术分账，40 住院服务分账，50 电话咨询分账")
    private Integer businessAccountRuleCode;

    /**
     * Begin and end bound the completion-time window as unparsed strings.
     */
    @ApiModelProperty(value = "订单完成时间-begin")
    private String finishTimeBegin;

    @ApiModelProperty(value = "订单完成时间-end")
    private String finishTimeEnd;

    @ApiModelProperty(value = "模糊查询查询参数")
    private String queryVal;

}
