/*
 * Keyed insert, read, update and delete by Long id for order settlement rule records, plus a read
 * by order id.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.OrderAccountRule;

/**
 * {@code @description: } 商户结算订单处理规则
 **/
public interface OrderAccountRuleMapper {
    int deleteByPrimaryKey(Long id);

    int insert(OrderAccountRule record);

    int insertSelective(OrderAccountRule record);

    OrderAccountRule selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(OrderAccountRule record);

    int updateByPrimaryKey(OrderAccountRule record);

    /**
     * MyBatis throws if more than one rule row matches the order id.
     */
    OrderAccountRule selectByOrderId(Long orderId);

    int updateSelective(OrderAccountRule record);

}
