/*
 * Carries one expert-visit request: the applying hospital and its first- and second-level
 * departments, the wished-for time, the visit location and contact, plus the caller's identity
 * codes. Lombok generates the accessors, equals, hashCode and toString, while the Swagger
 * annotations only describe the fields in the API docs.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("专家出诊DTO")
public class ExpertVisitOrderDTO {

    @ApiModelProperty(name = "applyHospitalId",value = "申请医院id",required = true, dataType = "Long")
    @NotNull
    private Long applyHospitalId;

    @ApiModelProperty(name = "applyFirstDepId",value = "申请一级科室id",required = true, dataType = "Long")
    @NotNull
    private Long applyFirstDepId;

    @ApiModelProperty(name = "applyFirstDeptName",value = "申请一级科室名称",required = true, dataType = "String")
    @NotNull
    private String applyFirstDepName;

    @ApiModelProperty(name = "applySecondDeptId",value = "申请二级科室id",required = true, dataType = "Long")
    @NotNull
    private Long applySecondDepId;

    @ApiModelProperty(name = "applySecondDeptName",value = "申请二级科室名称",required = true, dataType = "String")
    @NotNull
    private String applySecondDepName;

    /**
     * Kept as a String with no pattern constraint, so any non-null text passes validation.
     */
    @ApiModelProperty(name = "intentionTime",value = "意向时间",required = true, dataType = "String")
    @NotNull
    private String intentionTime;

    @ApiModelProperty(name = "visitHospitalName",value = "出诊医院名称",required = true, dataType = "String")
    @NotNull
    private String visitHospitalName;

    @ApiModelProperty(name = "hospitalContact",value = "医院联系人",required = true, dataType = "String")
    @NotNull
    private String hospitalContact;

    @ApiModelProperty(name = "contactPhone",value = "联系电话",required = true, dataType = "String")
    @NotNull
    private String contactPhone;

    @ApiModelProperty(name = "area",value = "地区",required = true, dataType = "String")
    @NotNull
    private String area;

    @ApiModelProperty(name = "address",value = "详细地址",required = true, dataType = "String")
    @NotNull
    private String address;

    @ApiModelProperty(name = "currentUserId",value = "用户id",required = false, dataType = "Long")
    private Long currentUserId;

    @ApiModelProperty(name = "openId",value = "用户openId",required = true, dataType = "String")
    @NotNull
    private String openId;

    @ApiModelProperty(name = "organCode",value = "organCode",required = true, dataType = "String")
    @NotNull
    private String organCode;

    @ApiModelProperty(name = "appCode",value = "appCode",required = true, dataType = "String")
    @NotNull
    private String appCode;

    /**
     * Typed as String, unlike the Long hospital and department ids.
     */
    @ApiModelProperty(name = "organId",value = "organId",required = true, dataType = "String")
    @NotNull
    private String organId;

}
