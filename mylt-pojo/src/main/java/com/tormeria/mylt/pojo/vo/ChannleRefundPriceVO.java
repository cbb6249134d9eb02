/*
 * Carries refundPrice and orderNumberPrice as BigDecimal values for one channleId, with Lombok
 * accessors.
 */
package com.tormeria.mylt.pojo.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class ChannleRefundPriceVO {

    private String channleId;

    private BigDecimal refundPrice;

    private BigDecimal orderNumberPrice;

}
