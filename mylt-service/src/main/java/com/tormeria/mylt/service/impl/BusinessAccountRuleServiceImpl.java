/*
 * Implements the business split rules on top of a mapper. The page list starts PageHelper paging
 * before the mapper query and copies the paging figures into a PageResult. Save checks the
 * percentage cap, the min and max order and the one-enabled-rule-per-business rule, then either
 * inserts a row with a new view id and status 1 or overwrites the stored row. Delete sets status 0
 * and updates the row.
 */
package com.tormeria.mylt.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.enums.AccountTypeEnum;
import com.tormeria.mylt.mapper.BusinessAccountRuleMapper;
import com.tormeria.mylt.pojo.dto.BusinessAccountRuleDto;
import com.tormeria.mylt.pojo.entity.BusinessAccountRule;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleReqVo;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleVo;
import com.tormeria.mylt.service.BusinessAccountRuleService;
import com.tormeria.mylt.utils.GenSeqUtils;
import java.math.BigDecimal;
import java.util.List;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务分账规则
 */
@Service
public class BusinessAccountRuleServiceImpl implements BusinessAccountRuleService {

    @Autowired
    private BusinessAccountRuleMapper businessAccountRuleMapper;

    @Override
    public BaseResponse<PageResult<BusinessAccountRuleVo>> pageList(BusinessAccountRuleReqVo businessAccountRuleReqVo) {
        // PageHelper.startPage affects only the next query on this thread, so the mapper call must
        // come directly after it; any query placed in between would be paged instead.
        PageHelper.startPage(businessAccountRuleReqVo.getPageNum(), businessAccountRuleReqVo.getPageSize());
        List<BusinessAccountRuleVo> list = businessAccountRuleMapper.getBusinessAccountRuleVoList(businessAccountRuleReqVo);
        PageInfo<BusinessAccountRuleVo> pageInfo = new PageInfo<>(list);
        PageResult<BusinessAccountRuleVo> pageResult = new PageResult<>();
        pageResult.setPageNum(pageInfo.getPageNum());
        pageResult.setPageSize(pageInfo.getPageSize());
        // PageInfo holds the total as a long, and it is narrowed to int here.
        pageResult.setTotal((int) pageInfo.getTotal());
        pageResult.setTotalPages(pageInfo.getPages());
        pageResult.setContent(list);
        return BaseResponse.success(pageResult);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse save(BusinessAccountRuleDto businessAccountRuleDto) {
        // For percentage rules the standard is capped at 100: 100 passes and 100.5 fails, because
        // compareTo returns 1 only when the standard is larger. The method code and the standard
        // must be non-null here.
        if (businessAccountRuleDto.getAmountMethodCode().equals(AccountTypeEnum.PERCENTAGE.getValue())) {
            if (businessAccountRuleDto.getAmountStandard().compareTo(BigDecimal.valueOf(100)) == 1) {
                return BaseResponse.error("保存失败！分账标准不能大于100%");
            }
        }
        // Min and max are compared only when a max is given, and then a min is required as well:
        // min 50 with max 30 is rejected, while equal values pass.
        if (businessAccountRuleDto.getMaxAmount() != null) {
            if (businessAccountRuleDto.getMinAmount().compareTo(businessAccountRuleDto.getMaxAmount()) == 1) {
                return BaseResponse.error("保存失败！最大金额不能小于最小金额");
            }
        }
        // 同一个业务下只能有一条生效中的规则
        BusinessAccountRule activeRule = businessAccountRuleMapper.getActiveBusinessRule(businessAccountRuleDto.getBusinessCode());
        // A conflict needs both an enabled incoming rule (whetherEnable 1) and an active rule
        // stored under a different id, so saving a disabled rule or re-saving the active rule
        // passes. A new rule has a null id, so any active rule counts as a conflict.
        if (activeRule != null && Integer.valueOf(1).equals(businessAccountRuleDto.getWhetherEnable())
                && !activeRule.getId().equals(businessAccountRuleDto.getId())) {
            return BaseResponse.error("保存失败！该业务下已存在生效中的规则");
        }
        if (null == businessAccountRuleDto.getId()) {
            BusinessAccountRule businessAccountRule = new BusinessAccountRule();
            BeanUtils.copyProperties(businessAccountRuleDto, businessAccountRule);
            // 生成唯一视图规则 id
            businessAccountRule.setViewId(GenSeqUtils.getUniqueNo());
            businessAccountRule.setStatus(1);
            return BaseResponse.success(businessAccountRuleMapper.insert(businessAccountRule));
        }
        BusinessAccountRule businessAccountRule = businessAccountRuleMapper.selectByPrimaryKey(businessAccountRuleDto.getId());
        if (businessAccountRule == null) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Every DTO property is copied, nulls included, except viewId, so the view id assigned at
        // creation never changes.
        BeanUtils.copyProperties(businessAccountRuleDto, businessAccountRule, "viewId");
        return BaseResponse.success(businessAccountRuleMapper.updateSelective(businessAccountRule));
    }

    @Override
    public BaseResponse delete(Long id) {
        BusinessAccountRule businessAccountRule = businessAccountRuleMapper.selectByPrimaryKey(id);
        if (businessAccountRule == null) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Only the status changes, so the row stays in the table.
        businessAccountRule.setStatus(0);
        return BaseResponse.success(businessAccountRuleMapper.updateSelective(businessAccountRule));
    }

    @Override
    public BusinessAccountRule getActiveBusinessRule(Integer businessCode) {
        return businessAccountRuleMapper.getActiveBusinessRule(businessCode);
    }
}
