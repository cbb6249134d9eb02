/*
 * Web-side order detail response, shaped like the expert visit detail but wrapping a
 * MyltOrderEntity with its web progress list.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.entity.MyltOrderEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "web端订单详情，返回参数", description = "参数描述")
public class OrderDetailVo {

    @ApiModelProperty(value = "订单信息")
    private MyltOrderEntity order;

    @ApiModelProperty(value = "web端详情进度列表")
    private List<WebProgressVo> webProgressVoList;
}
