/*
 * Groups a list of MyltHospitalEntity under a numeric city code and a city name.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.entity.MyltHospitalEntity;
import java.util.List;
import lombok.Data;

/**
 * 一个地区下具有名医绿通服务的医院
 */
@Data
public class CityVo {

    private Integer cityCode;

    private String cityName;

    private List<MyltHospitalEntity> hospitalList;
}
