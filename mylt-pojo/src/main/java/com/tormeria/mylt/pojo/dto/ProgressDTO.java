/*
 * Holds the values for one progress operation on an order: hospital, standard department, doctor,
 * timing, operator, remark and confirmed amount; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 操作进度DTO
 */
@Data
public class ProgressDTO {
    @ApiModelProperty("订单ID")
    private Long orderId;
    @ApiModelProperty("医院名称")
    private String hospitalName;
    @ApiModelProperty("医院id")
    private Long hospitalId;
    @ApiModelProperty("标准一级科室id")
    private Long expertFirstDepId;
    @ApiModelProperty("标准一级科室名称")
    private String expertFirstDepName;
    @ApiModelProperty("标准二级科室id")
    private Long expertSecondDepId;
    @ApiModelProperty("标准二级科室名称")
    private String expertSecondDepName;
    @ApiModelProperty("医生id")
    private Long doctorId;
    @ApiModelProperty("医生名称")
    private String doctorName;
    @ApiModelProperty("意向时间")
    private String intentionTime;
    /**
     * operatorId is an Integer, while every other id in this class is a Long.
     */
    @ApiModelProperty("操作者id")
    private Integer operatorId;
    @ApiModelProperty("操作者姓名")
    private String operatorName;
    @ApiModelProperty("备注内容")
    private String remarkContent;
    @ApiModelProperty("预约时间(出诊时间)")
    private String reserTime;
    @ApiModelProperty("appCode")
    private String appCode;
    /**
     * The amount is kept as a string, so nothing here parses it or checks that it is numeric.
     */
    @ApiModelProperty("确认金额")
    private String amount;
}
