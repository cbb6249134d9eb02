/*
 * Describes one progress entry with Swagger-labelled fields and Lombok-generated accessors.
 */
package com.tormeria.mylt.pojo.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
public class WebProgressVo {

    @ApiModelProperty("进度描述")
    private String progressDescription;

    @ApiModelProperty("操作记录")
    private String operationalRecords;

    @ApiModelProperty(("操作执行时间"))
    private Date operationTime;

    @ApiModelProperty(value = "操作人姓名")
    private String operatorName;

    /**
     * Starts at 0, the inactive value, so an instance whose flag is never set reads as inactive.
     */
    @ApiModelProperty(value = "当前是否有效 0.不活跃 1.活跃")
    private Integer active=0;
}
