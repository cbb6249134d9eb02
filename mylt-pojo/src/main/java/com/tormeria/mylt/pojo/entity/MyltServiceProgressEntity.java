/*
 * One progress record written as an order passes a step. WebProgressManage loads these rows by
 * orderId and type and matches serviceProgress against ProgressStatusEnum values. It shows
 * updateTime and operatorName as the step's time and operator. Several rows may share one
 * serviceProgress, and the row with the highest id is the one used.
 */
package com.tormeria.mylt.pojo.entity;

import io.swagger.annotations.ApiModelProperty;
import java.util.Date;
import lombok.Data;

/**
 * 订单服务进度表（名医绿通订单和专家出诊订单共用）
 */
@Data
public class MyltServiceProgressEntity {

    private Long id;

    private Long orderId;

    @ApiModelProperty("服务类型")
    private Integer type;

    @ApiModelProperty("1 有效，-1 已删除")
    private Integer status;

    @ApiModelProperty("服务进度")
    private Integer serviceProgress;

    private Long hospitalId;

    private String hospitalName;

    private Long expertFirstDepId;

    private String expertFirstDepName;

    private Long expertSecondDepId;

    private String expertSecondDepName;

    private Long doctorId;

    private String doctorName;

    private Date intentionTime;

    private String remarkContent;

    private Integer operatorId;

    private String operatorName;

    private Date createTime;

    private Date updateTime;
}
