/*
 * Declares the business split-rule operations: a paged list wrapped in a BaseResponse,
 * create-or-update through save, a delete that only disables, and a lookup of the rule in force
 * for a business code.
 */
package com.tormeria.mylt.service;

import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.dto.BusinessAccountRuleDto;
import com.tormeria.mylt.pojo.entity.BusinessAccountRule;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleReqVo;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleVo;

/**
 * 业务分账规则
 */
public interface BusinessAccountRuleService {

    BaseResponse<PageResult<BusinessAccountRuleVo>> pageList(BusinessAccountRuleReqVo businessAccountRuleReqVo);

    BaseResponse save(BusinessAccountRuleDto businessAccountRuleDto);

    /**
     * 规则禁用：逻辑删除
     */
    BaseResponse delete(Long id);

    /**
     * 业务编码下生效中的规则，没有时为 null
     */
    BusinessAccountRule getActiveBusinessRule(Integer businessCode);
}
