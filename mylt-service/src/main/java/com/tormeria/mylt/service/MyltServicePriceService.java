package com.tormeria.mylt.service;

import com.tormeria.mylt.pojo.entity.MyltServicePriceEntity;

/**
 * 名医绿通服务价格
 */
public interface MyltServicePriceService {

    /**
     * 预约挂号服务价格
     */
    MyltServicePriceEntity selectPrice();
}
