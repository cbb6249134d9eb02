package com.tormeria.mylt.pojo.vo;

/**
 * 某天的订单金额及其分账规则、结算结果（字段同 OrderInfoResVO）
 */
public class OrderInfoVO extends OrderInfoResVO {
}
