/*
 * Mini-program order list query that extends BasePage with a user id and a service type, where 0
 * selects every type.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 小程序端订单列表查询参数
 */
@Data
public class OrderVoQuery extends BasePage {

    @ApiModelProperty("用户id")
    private Long userId;

    @ApiModelProperty("服务类型 0 全部，10 预约挂号，20 快速面诊，30 预约手术，40 住院服务，50 电话咨询，60 专家出诊")
    private Integer serviceType;
}
