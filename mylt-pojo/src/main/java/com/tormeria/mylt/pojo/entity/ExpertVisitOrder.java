/*
 * Row of the expert visit order table, an order kind kept apart from MyltOrderEntity. It records
 * the applying hospital and departments, the visit time and place, contact details, refund reasons
 * and a nested appointment result. Its status codes add 9 and leave out 20 compared with
 * MyltOrderEntity.
 */
package com.tormeria.mylt.pojo.entity;

import com.tormeria.mylt.pojo.vo.ProgressResVO;
import io.swagger.annotations.ApiModelProperty;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * 专家出诊订单表
 */
@Data
public class ExpertVisitOrder {

    private Long id;

    @ApiModelProperty("订单编号")
    private String viewId;

    @ApiModelProperty("订单状态 -1 无效，9 待确认，10 待付款，30 服务中，40 已完成，50 退款中，60 已退款，70 已取消")
    private Integer status;

    @ApiModelProperty("服务进度")
    private Integer serviceProgress;

    private BigDecimal price;

    private Long applyHospitalId;

    private String applyHospitalName;

    private Long applyFirstDepId;

    private String applyFirstDepName;

    private Long applySecondDepId;

    private String applySecondDepName;

    @ApiModelProperty("意向时间")
    private Date intentionTime;

    @ApiModelProperty("出诊时间")
    private Date visitTime;

    private String visitHospitalName;

    private String hospitalContact;

    private String contactPhone;

    private String area;

    private String address;

    private Long currentUserId;

    private String openId;

    private String organCode;

    private String appCode;

    private String organId;

    @ApiModelProperty("支付时间")
    private Date paymentTime;

    @ApiModelProperty("平台交易码")
    private String dealTradeNo;

    /**
     * This class spells the fields patientRefundReason and refundRefuseReason, while
     * MyltOrderEntity uses patientRefundReasion and userRefundReasion. Code that copies between
     * the two classes must use each class's own names.
     */
    @ApiModelProperty("患者退款理由")
    private String patientRefundReason;

    @ApiModelProperty("拒绝退款理由")
    private String refundRefuseReason;

    private String modifiedBy;

    private Date createTime;

    private Date updateTime;

    @ApiModelProperty("预约结果")
    private ProgressResVO appointmentResult;
}
