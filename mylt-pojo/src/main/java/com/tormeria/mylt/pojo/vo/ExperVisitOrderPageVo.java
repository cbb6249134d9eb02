/*
 * Web-side paged list response holding one page of expert visit orders plus three totals:
 * completed orders, application orders and amount receivable.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.framework.page.PageResult;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 专家出诊web端订单分页列表
 */
@Data
@ApiModel(value = "医生出诊web端分页列表返回参数", description = "参数描述")
public class ExperVisitOrderPageVo {

    @ApiModelProperty(value = "获取分页查询信息")
    PageResult<ExpertVisitOrder> pageResult;

    @ApiModelProperty(value = "获取完成订单统计")
    Long completedOrderTotalNum;

    @ApiModelProperty(value = "获取申请订单统计")
    int applicationOrderTotalNum;

    @ApiModelProperty(value = "获取应收金额统计")
    BigDecimal amountReceivable;

}
