/*
 * Declares the MyBatis operations on merchant settlement rule records: keyed insert, read, update
 * and delete by a Long id, a lookup of the active rule for one merchant code, a filtered list
 * query returning view objects, and an extra selective update, each bound to the mapped statement
 * of the same method name.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.BusinessAccountRule;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleReqVo;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleVo;

import java.util.List;

/**
 * {@code @description: } 商户结算规则
 **/
public interface BusinessAccountRuleMapper {
    int deleteByPrimaryKey(Long id);

    int insert(BusinessAccountRule record);

    int insertSelective(BusinessAccountRule record);

    BusinessAccountRule selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(BusinessAccountRule record);

    int updateByPrimaryKey(BusinessAccountRule record);
    /***
     * 根据businessCode查找生效中的规则
     * @param businessCode
     * @return
     */
    BusinessAccountRule getActiveBusinessRule(Integer businessCode);
    /***
     * 根据参数查找结算规则
     * @param businessAccountRuleReqVO
     * @return
     */
    List<BusinessAccountRuleVo> getBusinessAccountRuleVoList(BusinessAccountRuleReqVo businessAccountRuleReqVO);

    /***
     * 修改一些属性
     * @param record
     * @return
     */
    int updateSelective(BusinessAccountRule record);

}
