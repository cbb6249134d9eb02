/*
 * Mini-program order detail response holding the expert visit order, its progress steps and a
 * header notice.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 小程序端专家出诊订单详情返回对象
 *
 */
@Data
@ApiModel(value = "小程序端专家出诊订单详情，返回参数", description = "参数描述")
public class ExpertVisitAppOrderDetailVO {

    @ApiModelProperty(value = "订单信息")
    private ExpertVisitOrder order;

    @ApiModelProperty(value = "详情进度列表")
    private List<ProgressVo>  progressVoList;

    /**
     * Null until assigned; NoticeTag carries the hospital, department, doctor, refund reasons and
     * time shown in the detail header.
     */
    @ApiModelProperty(value = "详情头部通知")
    private NoticeTag  noticeTag;
}
