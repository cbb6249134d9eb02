/*
 * callSuper = true makes equals and hashCode cover the inherited OrderAccountRuleDto fields as
 * well as status.
 */
package com.tormeria.mylt.pojo.entity;

import com.tormeria.mylt.pojo.dto.OrderAccountRuleDto;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 订单分账规则表：字段同 OrderAccountRuleDto，另有状态
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OrderAccountRule extends OrderAccountRuleDto {

    private Integer status;
}
