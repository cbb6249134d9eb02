/*
 * Bundles a mini-program order detail response: the order entity, its progress entries and a
 * header notice, with Lombok @Data generating accessors and equality.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.entity.MyltOrderEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "小程序端订单详情，返回参数", description = "参数描述")
public class AppOrderDetailVo {

    @ApiModelProperty("订单信息")
    private  MyltOrderEntity order;

    @ApiModelProperty("详情进度列表")
    private  List<ProgressVo> progressVoList;

    @ApiModelProperty("详情头部通知")
    private NoticeTag noticeTag;
}
