/*
 * callSuper = true makes equals and hashCode compare the inherited BusinessAccountRuleDto fields
 * as well as status, not status alone.
 */
package com.tormeria.mylt.pojo.entity;

import com.tormeria.mylt.pojo.dto.BusinessAccountRuleDto;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 业务分账规则表：字段同 BusinessAccountRuleDto，另有状态（1 有效，0 已删除）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BusinessAccountRule extends BusinessAccountRuleDto {

    private Integer status;
}
