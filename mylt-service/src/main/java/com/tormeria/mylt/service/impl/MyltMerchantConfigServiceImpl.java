/*
 * Delegates the merchant configuration lookup by application code directly to the mapper and adds
 * no checks of its own.
 */
package com.tormeria.mylt.service.impl;

import com.tormeria.mylt.mapper.MyltMerchantConfigMapper;
import com.tormeria.mylt.pojo.entity.MyltMerchantConfigEntity;
import com.tormeria.mylt.service.MyltMerchantConfigService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 微信支付商户配置
 */
@Service
public class MyltMerchantConfigServiceImpl implements MyltMerchantConfigService {

    @Autowired
    private MyltMerchantConfigMapper myltMerchantConfigMapper;

    @Override
    public MyltMerchantConfigEntity getByAppCode(String appCode) {
        // appCode is not checked before the query, so an empty or null code is passed on exactly
        // as given.
        return myltMerchantConfigMapper.getByAppCode(appCode);
    }
}
