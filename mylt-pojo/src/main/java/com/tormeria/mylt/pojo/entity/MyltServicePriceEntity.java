/*
 * Price row for each service type, with a BigDecimal price and a status field.
 */
package com.tormeria.mylt.pojo.entity;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 名医绿通服务价格表
 */
@Data
public class MyltServicePriceEntity {

    private Long id;

    /** 服务类型 10 预约挂号 */
    private Integer type;

    private BigDecimal price;

    private Integer status;
}
