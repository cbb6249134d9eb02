/*
 * Declares saving an order's split rule from a DTO, with the outcome in a BaseResponse.
 */
package com.tormeria.mylt.service;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.dto.OrderAccountRuleDto;

/**
 * 订单分账规则
 */
public interface OrderAccountRuleService {

    BaseResponse save(OrderAccountRuleDto orderAccountRuleDto);
}
