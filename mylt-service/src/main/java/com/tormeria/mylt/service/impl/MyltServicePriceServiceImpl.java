/*
 * Returns the service price by delegating to the mapper's selectPrice, which takes no arguments,
 * so the mapper query alone decides which price row comes back.
 */
package com.tormeria.mylt.service.impl;

import com.tormeria.mylt.mapper.MyltServicePriceMapper;
import com.tormeria.mylt.pojo.entity.MyltServicePriceEntity;
import com.tormeria.mylt.service.MyltServicePriceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 名医绿通服务价格
 */
@Service
public class MyltServicePriceServiceImpl implements MyltServicePriceService {

    @Autowired
    private MyltServicePriceMapper myltServicePriceMapper;

    @Override
    public MyltServicePriceEntity selectPrice() {
        return myltServicePriceMapper.selectPrice();
    }
}
