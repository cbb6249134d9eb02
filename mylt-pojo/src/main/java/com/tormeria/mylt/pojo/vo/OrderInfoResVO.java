/*
 * Response payload for one order's details: identifiers, amount, type, hospital and doctor data,
 * doctor income, and the revenue-sharing rule as code, name and full OrderAccountRule entity, plus
 * its SettleResult.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.entity.OrderAccountRule;
import com.tormeria.mylt.pojo.entity.SettleResult;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field, so the nested rule
 * and settlement objects also take part in equality.
 */
@Data
public class OrderInfoResVO {
    // 订单Id
    private Long id;

    // 订单显示id
    private String viewId;

    // 订单金额
    private BigDecimal price;

    // 订单类型
    private Integer type;

    // 操作人名称
    private String operatorName;

    //医院名称
    private String hospitalName;

    //医生科室
    private String expertSecondDepName;

    //医生Id
    private Long doctorId;

    //医生名称
    private String doctorName;

    @ApiModelProperty("医生收益")
    private BigDecimal doctorIncome;

    @ApiModelProperty("分账规则编码")
    private Integer accountRuleCode;

    @ApiModelProperty("分账规则名称")
    private String accountRuleName;

    // 分账规则
    private OrderAccountRule orderAccountRule;

    // 分账结果
    private SettleResult settleResult;

}
