/*
 * Carries the filter values for an order listing query, on top of the paging fields inherited from
 * BasePage; Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 查询参数
 */
@Data
public class OrderQuery extends BasePage {

    @ApiModelProperty("订单状态 9 待确认， 10 待付款，20 待服务，30 服务中，40 已完成，50 退款中，60 已退款，70 已取消")
    private Integer orderStatus;
    /**
     * Both dates are plain strings, so this class checks neither their format nor that the begin
     * date precedes the end date.
     */
    @ApiModelProperty("查询开始时间（登记时间）")
    private String beginDate;
    @ApiModelProperty("查询结束时间（登记时间）")
    private String endDate;
    @ApiModelProperty("服务进度 10 待付款，20 待确认匹配，30 待确认预约，31 待专家出诊，40 待确认就医完成，50 待确认回访，100 订单完成")
    private Integer serviceProgress;
    @ApiModelProperty("退款进度 60 退款待审核，70 退款待受理，80 退款待入账， 90 退款成功")
    private Integer refundProgress;
    @ApiModelProperty("服务类型 10 预约挂号，20 快速面诊，30 预约手术，40 住院服务，50 电话咨询，60 专家出诊")
    private Integer serviceType;
    @ApiModelProperty("模糊查询字段（患者姓名，手机号）")
    private String queryVal;
    @ApiModelProperty("日期类型 10 申请时间，20 完成时间")
    private Integer dateType;
    /**
     * appCode is the only field here without an API documentation annotation.
     */
    private String appCode;

}
