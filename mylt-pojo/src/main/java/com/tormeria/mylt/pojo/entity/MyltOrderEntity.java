/*
 * Row of the main order table for service types 10 to 50; expert visits use ExpertVisitOrder
 * instead. It holds patient details and upload paths, the target hospital and departments, times,
 * payment and refund data, and two nested ProgressResVO results. WebProgressManage reads type,
 * status, price, paymentTime, reserTime and patientRefundReasion from it to build the admin
 * progress list.
 */
package com.tormeria.mylt.pojo.entity;

import com.tormeria.mylt.pojo.vo.ProgressResVO;
import io.swagger.annotations.ApiModelProperty;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * 名医绿通订单表（预约挂号、快速面诊、预约手术、住院服务、电话咨询）
 */
@Data
public class MyltOrderEntity {

    private Long id;

    @ApiModelProperty("订单编号")
    private String viewId;

    @ApiModelProperty("服务类型 10 预约挂号，20 快速面诊，30 预约手术，40 住院服务，50 电话咨询")
    private Integer type;

    @ApiModelProperty("订单状态 -1 无效，10 待付款，20 待服务，30 服务中，40 已完成，50 退款中，60 已退款，70 已取消")
    private Integer status;

    @ApiModelProperty("服务进度")
    private Integer serviceProgress;

    @ApiModelProperty("价格")
    private BigDecimal price;

    private String patientName;

    private String patientPhone;

    private String patientCard;

    private String cardUrl;

    private String diseaseDescribe;

    private String diseaseDataUrl;

    @ApiModelProperty("住院单路径")
    private String hospitalizationUrl;

    private Long hospitalId;

    private String hospitalName;

    private Long expertFirstDepId;

    private String expertFirstDepName;

    private Long expertSecondDepId;

    private String expertSecondDepName;

    @ApiModelProperty("意向时间")
    private Date intentionTime;

    /**
     * reserTime is a String, not a Date, so WebProgressManage appends it exactly as stored, with
     * no date formatting.
     */
    @ApiModelProperty("预约时间")
    private String reserTime;

    @ApiModelProperty("完成时间")
    private Date finishTime;

    @ApiModelProperty("支付时间")
    private Date paymentTime;

    @ApiModelProperty("平台交易码")
    private String dealTradeNo;

    /**
     * The spellings patientRefundReasion and userRefundReasion are the actual property names.
     * RefuseRefundDTO uses the same userRefundReasion.
     */
    @ApiModelProperty("患者退款理由")
    private String patientRefundReasion;

    @ApiModelProperty("拒绝退款理由")
    private String userRefundReasion;

    private String openId;

    private String appCode;

    private String organId;

    @ApiModelProperty("下单用户id")
    private Long currentUserId;

    private String modifiedBy;

    private Date createTime;

    private Date updateTime;

    @ApiModelProperty("匹配信息")
    private ProgressResVO matchingInfo;

    @ApiModelProperty("预约结果")
    private ProgressResVO appointmentResult;
}
