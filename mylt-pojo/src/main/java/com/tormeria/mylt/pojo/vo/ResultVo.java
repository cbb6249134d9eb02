/*
 * Answer to placing an order: a result code and message, plus the view id of the new order.
 */
package com.tormeria.mylt.pojo.vo;

import lombok.Data;

/**
 * 下单结果
 */
@Data
public class ResultVo {

    /** 结果编码，见 ReturnCodeEnum */
    private String code;

    private String msg;

    /** 订单编号 */
    private String viewId;
}
