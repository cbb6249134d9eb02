/*
 * Declares lookups of the hospitals that offer the service, either as a flat entity list or
 * grouped into CityVo entries.
 */
package com.tormeria.mylt.service;

import com.tormeria.mylt.pojo.entity.MyltHospitalEntity;
import com.tormeria.mylt.pojo.vo.CityVo;
import java.util.List;

/**
 * 具有名医绿通服务的医院
 */
public interface MyltHospitalService {

    List<MyltHospitalEntity> selectHospital();

    /**
     * 按地区分组的医院
     */
    List<CityVo> selectHospitalByArea();
}
