/*
 * Validates an order's account-split rule and saves it in one transaction. Without an id, it
 * inserts the order's only rule. With an id, it updates the stored rule after checking that it
 * exists and belongs to the same order. Every failed check returns an error response before any
 * write.
 */
package com.tormeria.mylt.service.impl;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.enums.AccountTypeEnum;
import com.tormeria.mylt.mapper.OrderAccountRuleMapper;
import com.tormeria.mylt.pojo.dto.OrderAccountRuleDto;
import com.tormeria.mylt.pojo.entity.OrderAccountRule;
import com.tormeria.mylt.service.OrderAccountRuleService;
import com.tormeria.mylt.utils.GenSeqUtils;

import java.math.BigDecimal;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderAccountRuleServiceImpl implements OrderAccountRuleService {

    @Autowired
    private OrderAccountRuleMapper orderAccountRuleMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse save(OrderAccountRuleDto orderAccountRuleDto) {
        if(orderAccountRuleDto.getAmountMethodCode().equals(AccountTypeEnum.PERCENTAGE.getValue())){
            // compareTo ignores scale, so 100 and 100.00 both pass. Only values above 100 are
            // rejected when the method is percentage.
            if(orderAccountRuleDto.getAmountStandard().compareTo(BigDecimal.valueOf(100))==1){
                return BaseResponse.error("保存失败！分账标准不能大于100%");
            }
        }
        // The min/max check runs only when a maximum is given. Equal values pass, e.g. min 50 and
        // max 50.
        if(orderAccountRuleDto.getMaxAmount()!=null){
            if(orderAccountRuleDto.getMinAmount().compareTo(orderAccountRuleDto.getMaxAmount())==1){
                return BaseResponse.error("保存失败！最大金额不能小于最小金额");
            }
        }
        if (null==orderAccountRuleDto.getId()){
            // 通过订单id 查询是否已存在相关规则数据，同一个订单下只能存一个记录
            OrderAccountRule accountRule= orderAccountRuleMapper.selectByOrderId(orderAccountRuleDto.getOrderId());
            if(null!=accountRule){
                return BaseResponse.error("保存失败！该订单下已存在对应的规则信息");
            }
            OrderAccountRule orderAccountRule = new OrderAccountRule();
            // Copies matching properties from the DTO. The view id and status set next override
            // any copied values.
            BeanUtils.copyProperties(orderAccountRuleDto,orderAccountRule);
            // 生成唯一视图规则 id
            orderAccountRule.setViewId(GenSeqUtils.getUniqueNo());
            orderAccountRule.setStatus(1);
            return BaseResponse.success(orderAccountRuleMapper.insert(orderAccountRule));
        }
        OrderAccountRule orderAccountRule = orderAccountRuleMapper.selectByPrimaryKey(orderAccountRuleDto.getId());
        if (orderAccountRule == null) {
            return BaseResponse.error("保存失败！规则不存在");
        }
        // 判断前端传的订单id，与数据库查询出来的订单id是否一致,不一致说明不是同一个订单下的规则数据
        if(!orderAccountRule.getOrderId().equals(orderAccountRuleDto.getOrderId())){
            return BaseResponse.error("保存失败！订单id不一致");
        }
        // Properties copied from the DTO replace the loaded values before the selective update.
        BeanUtils.copyProperties(orderAccountRuleDto,orderAccountRule);
        return BaseResponse.success(orderAccountRuleMapper.updateSelective(orderAccountRule));
    }
}
