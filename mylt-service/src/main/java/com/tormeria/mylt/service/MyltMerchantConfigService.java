/*
 * Declares a lookup of the payment merchant configuration by application code.
 */
package com.tormeria.mylt.service;

import com.tormeria.mylt.pojo.entity.MyltMerchantConfigEntity;

/**
 * 微信支付商户配置
 */
public interface MyltMerchantConfigService {

    MyltMerchantConfigEntity getByAppCode(String appCode);
}
