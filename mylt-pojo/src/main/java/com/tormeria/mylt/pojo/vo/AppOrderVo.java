/*
 * Flat list item for the mini-program into which both order kinds are mapped. It keeps only
 * summary fields, such as the hospital and second-level department, and no patient details.
 */
package com.tormeria.mylt.pojo.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * 小程序端订单列表项（名医绿通订单和专家出诊订单）
 */
@Data
@ApiModel(value = "小程序端订单列表，返回参数", description = "参数描述")
public class AppOrderVo {

    @ApiModelProperty("订单ID")
    private Long id;

    @ApiModelProperty("订单编号")
    private String viewId;

    @ApiModelProperty("服务类型")
    private Integer type;

    /**
     * Status codes differ by order kind: 9 exists only for expert visit orders, and 20 only for
     * MyltOrderEntity.
     */
    @ApiModelProperty("订单状态")
    private Integer status;

    @ApiModelProperty("服务进度")
    private Integer serviceProgress;

    @ApiModelProperty("价格")
    private BigDecimal price;

    @ApiModelProperty("医院名称")
    private String hospitalName;

    @ApiModelProperty("二级科室名称")
    private String expertSecondDepName;

    @ApiModelProperty("意向时间")
    private Date intentionTime;

    @ApiModelProperty("下单时间")
    private Date createTime;
}
