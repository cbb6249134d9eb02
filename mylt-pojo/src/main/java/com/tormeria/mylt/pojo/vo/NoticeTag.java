/*
 * Header notice for the mini-program order detail, holding hospital, second-level department,
 * doctor, patient refund reason, doctor refusal reason and appointment time.
 */
package com.tormeria.mylt.pojo.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "小程序端订单详情的头部通知信息，返回参数", description = "参数描述")
public class NoticeTag {

    @ApiModelProperty(value = "医院名称")
    private String hospitalName;

    @ApiModelProperty(value = "二级科室名称")
    private String expertSecondDepName;

    @ApiModelProperty(value = "医生名称")
    private String  doctorName;

    @ApiModelProperty(value = "患者退款理由")
    private String patientRefundReasion;

    @ApiModelProperty(value = "医生拒绝退款理由")
    private String userRefundReasion;

    /**
     * Kept as a String rather than a Date, so its format is whatever the code filling it writes.
     */
    @ApiModelProperty(value = "预约时间/出诊时间")
    private String reserTime;


}
