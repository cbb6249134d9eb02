/*
 * Inserts, reads and updates service price records by id; selectPrice reads a single price record
 * with no argument.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.MyltServicePriceEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MyltServicePriceMapper {
    int insert(MyltServicePriceEntity myltServicePriceEntity);

    MyltServicePriceEntity selectById(Long id);

    int updateById(MyltServicePriceEntity myltServicePriceEntity);

    MyltServicePriceEntity selectPrice();
}
