/*
 * Looks up one merchant configuration row by either its application code or its merchant number;
 * MyBatis throws if more than one row matches.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.MyltMerchantConfigEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MyltMerchantConfigMapper {
    /**
     * 根据应用层appCode查找
     * @param appCode
     * @return
     */
    MyltMerchantConfigEntity getByAppCode(String appCode);
    /**
     * 根据应用商户号查找
     * @param organCode
     * @return
     */
    MyltMerchantConfigEntity getByOrganCode(String organCode);


}
