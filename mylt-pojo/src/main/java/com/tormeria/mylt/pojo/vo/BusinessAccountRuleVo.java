package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.dto.BusinessAccountRuleDto;

/**
 * 业务分账规则列表项（字段同 BusinessAccountRuleDto）
 */
public class BusinessAccountRuleVo extends BusinessAccountRuleDto {
}
