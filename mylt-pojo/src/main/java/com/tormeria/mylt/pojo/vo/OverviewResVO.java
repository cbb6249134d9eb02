/*
 * Holds one row of overview results: order and doctor counts, income totals, the split rule and
 * batch settlement status, plus unsettled totals; Lombok generates its accessors.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.entity.BusinessAccountRule;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 总览--返回数据
 *
 */
@Data
public class OverviewResVO {

    @ApiModelProperty(value = "业务编码")
    private Integer businessCode;

    @ApiModelProperty(value = "订单完成时间")
    private String finishTime;

    /**
     * Counts and income amounts start at zero, so a row with no matching orders still reports 0
     * rather than null.
     */
    @ApiModelProperty(value = "订单数量")
    private Long totalOrder=0L;

    @ApiModelProperty(value = "医生数量")
    private Long totalDoctor=0L;

    @ApiModelProperty(value = "总收益")
    private BigDecimal totalAmount = new BigDecimal(0);

    @ApiModelProperty(value = "平台收益")
    private BigDecimal platformIncome = new BigDecimal(0);

    @ApiModelProperty(value = "医生收益")
    private BigDecimal doctorIncome = new BigDecimal(0);

    @ApiModelProperty(value = "未结算收益")
    private BigDecimal unsettledIncome = new BigDecimal(0);

    @ApiModelProperty(value = "业务分账规则编码")
    private Integer businessAccountRuleCode;

    @ApiModelProperty(value = "业务分账规则名称")
    private String businessAccountRuleName;

    @ApiModelProperty(value = "当前批次结算状态编码")
    private Integer batchSettlementStatusCode;

    @ApiModelProperty(value = "当前批次结算状态名称")
    private String batchSettlementStatusName;

    /**
     * Full rule entity, carried alongside the flattened rule code and name fields.
     */
    private BusinessAccountRule businessAccountRule;

    /**
     * The unsettled totals have no default, so they stay null until set, unlike the
     * zero-initialised counts above.
     */
    @ApiModelProperty(value = "未结算的订单总数")
    private Long totalUnsettledOrder;

    @ApiModelProperty(value = "未结算的医生总数")
    private Long totalUnsettledDoctor;

    @ApiModelProperty(value = "未结算所有医生收入的总数")
    private BigDecimal totalUnsettledDoctorIncome;
}
