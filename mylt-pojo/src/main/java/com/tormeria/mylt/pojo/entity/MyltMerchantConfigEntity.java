/*
 * Plain Lombok data row. id is the key, and status flags the row's state, with no status values
 * defined here.
 */
package com.tormeria.mylt.pojo.entity;

import lombok.Data;

/**
 * 名医绿通微信支付商户配置：应用(appCode)或机构(organCode)对应的支付商户号和业务系统号
 */
@Data
public class MyltMerchantConfigEntity {

    private Long id;

    private String appCode;

    private String organCode;

    private String merchantSeq;

    private String bizSysSeq;

    private Integer status;
}
