/*
 * Passes both hospital queries straight to the hospital mapper with no filtering or caching, so
 * any grouping by area comes from the mapper query itself.
 */
package com.tormeria.mylt.service.impl;

import com.tormeria.mylt.mapper.MyltHospitalMapper;
import com.tormeria.mylt.pojo.entity.MyltHospitalEntity;
import com.tormeria.mylt.pojo.vo.CityVo;
import com.tormeria.mylt.service.MyltHospitalService;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 具有名医绿通服务的医院
 */
@Service
public class MyltHospitalServiceImpl implements MyltHospitalService {

    @Autowired
    private MyltHospitalMapper myltHospitalMapper;

    @Override
    public List<MyltHospitalEntity> selectHospital() {
        return myltHospitalMapper.selectHospital();
    }

    @Override
    public List<CityVo> selectHospitalByArea() {
        return myltHospitalMapper.selectHospitalByArea();
    }
}
