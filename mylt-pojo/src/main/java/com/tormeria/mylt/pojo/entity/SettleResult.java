/*
 * Settlement result for one order: how its income splits into platformIncome and doctorIncome, the
 * account rule applied (code and name), and who did the settling.
 */
package com.tormeria.mylt.pojo.entity;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * 订单结算结果表
 */
@Data
public class SettleResult {

    private Long id;

    private Long orderId;

    private String viewId;

    private Integer status;

    private BigDecimal platformIncome;

    private BigDecimal doctorIncome;

    private Long operatorId;

    private String operatorName;

    private Integer accountRuleCode;

    private String accountRuleName;

    private Date createTime;
}
