/*
 * Web list response that pairs one page of order entities with two aggregates, completed-order
 * count and receivable amount.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.framework.page.PageResult;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@ApiModel(value = "web端分页列表返回参数",description = "参数描述")
@Data
public class OrderPageVo {

    @ApiModelProperty(value = "获取分页查询信息")
    PageResult<MyltOrderEntity> pageResult;

    @ApiModelProperty(value = "获取完成订单统计")
    Long completedOrderTotalNum;

    @ApiModelProperty(value = "获取应收金额统计")
    BigDecimal amountReceivable;
}
