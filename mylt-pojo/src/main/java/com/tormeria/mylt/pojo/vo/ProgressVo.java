/*
 * One step in the mini-program order detail progress. active is 1 for the current step and 0
 * otherwise, and operationTime records when the step was performed.
 */
package com.tormeria.mylt.pojo.vo;

import io.swagger.annotations.ApiModelProperty;
import java.util.Date;
import lombok.Data;

/**
 * 小程序端订单详情的进度项
 */
@Data
public class ProgressVo {

    @ApiModelProperty("进度标题")
    private String title;

    @ApiModelProperty("进度内容")
    private String body;

    @ApiModelProperty(value = "当前是否有效 0.不活跃 1.活跃")
    private Integer active;

    @ApiModelProperty("操作执行时间")
    private Date operationTime;
}
