/*
 * Maps hospital records through MyBatis: keyed insert, read, update and delete by Long id, one
 * more lookup by id, and two reads with no argument, one returning entities and one returning
 * CityVo rows.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.MyltHospitalEntity;
import com.tormeria.mylt.pojo.vo.CityVo;

import java.util.List;

public interface MyltHospitalMapper {
    int deleteByPrimaryKey(Long id);

    int insert(MyltHospitalEntity record);

    int insertSelective(MyltHospitalEntity record);

    MyltHospitalEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(MyltHospitalEntity record);

    int updateByPrimaryKey(MyltHospitalEntity record);

    MyltHospitalEntity getByHospitalId(Long id);

    List<MyltHospitalEntity> selectHospital();

    List<CityVo> selectHospitalByArea();




}
