/*
 * Carries the order id and the BigDecimal amount that the admin side confirms for an order.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import java.math.BigDecimal;
import lombok.Data;

/**
 * 管理端确认金额DTO
 */
@Data
public class ConfirmMoneyAmountDTO {

    @ApiModelProperty("订单ID")
    private Long orderId;

    @ApiModelProperty("金额")
    private BigDecimal price;
}
