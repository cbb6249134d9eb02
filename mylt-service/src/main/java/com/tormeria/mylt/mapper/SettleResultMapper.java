/*
 * Keyed insert, read, update and delete by Long id for settlement notification send results, each
 * running the mapped statement of the same name.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.SettleResult;

/**
 * {@code @description: } 结算通知发送结果
 **/
public interface SettleResultMapper {
    int deleteByPrimaryKey(Long id);

    int insert(SettleResult record);

    int insertSelective(SettleResult record);

    SettleResult selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(SettleResult record);

    int updateByPrimaryKey(SettleResult record);
}
