package com.tormeria.mylt.pojo.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 待结算的订单：订单信息同 OrderInfoResVO，另有医院id
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UnsettledOrderVO extends OrderInfoResVO {

    //医院id
    private Long hospitalId;
}
