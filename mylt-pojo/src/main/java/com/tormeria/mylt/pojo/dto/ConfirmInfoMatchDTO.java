/*
 * Groups an order id with hospital, two levels of expert department, doctor, intended time,
 * operator and remark, each documented for Swagger; Lombok generates accessors, equals, hashCode
 * and toString.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class ConfirmInfoMatchDTO {


    @ApiModelProperty(value = "订单ID")
    private Long orderId;
    @ApiModelProperty(value = "医院名称")
    private String hospitalName;
    @ApiModelProperty(value = "医院id")
    private Long hospitalId;
    @ApiModelProperty(value = "专家一级科室id")
    private Long expertFirstDepId;
    @ApiModelProperty(value = "专家一级科室名称")
    private String expertFirstDepName;
    @ApiModelProperty(value = "专家二级科室id")
    private Long expertSecondDepId;
    @ApiModelProperty(value = "专家二级科室名称")
    private String expertSecondDepName;
    @ApiModelProperty(value = "医生id")
    private Long doctorId;
    @ApiModelProperty(value = "医生名称")
    private String doctorName;
    /**
     * intentionTime is a plain String, so no time format is checked here.
     */
    @ApiModelProperty(value = "意向时间")
    private String intentionTime;
    /**
     * operatorId is an Integer, while every other id here is a Long.
     */
    @ApiModelProperty(value = "操作者id")
    private Integer operatorId;
    @ApiModelProperty(value = "操作者姓名")
    private String operatorName;
    @ApiModelProperty(value = "备注内容")
    private String remarkContent;


}
