/*
 * Web-side detail response that pairs one expert visit order with its list of web progress steps;
 * Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * web端专家出诊订单详情
 */
@Data
@ApiModel(value = "专家出诊web端订单详情，返回参数", description = "参数描述")
public class ExperVisitOrderDetailVo {

    @ApiModelProperty(value = "订单信息")
    private ExpertVisitOrder order;

    @ApiModelProperty(value = "web端详情进度列表")
    private List<WebProgressVo> webProgressVoList;
}
