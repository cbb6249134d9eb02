/*
 * Carries one order request: payment channel and method, the chosen hospital and expert
 * departments, patient identity details, medical-record file paths, price and the requesting user.
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for all fields.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

@Data
public class OrderDto {

    @NotNull(message = "支付渠道不能为空")
    @ApiModelProperty("支付渠道  APP/WX_H5/WX_XCX")
    private String payChannel;

    @NotNull(message = "支付方式不能为空")
    @ApiModelProperty("支付方式  WECHAT/ALIPAY")
    private String payMethod;

    @ApiModelProperty("用户openId")
    private String openId;

    /**
     * The required flags on this and the later fields only shape the Swagger documentation;
     * nothing in this class rejects a null value for them.
     */
    @ApiModelProperty(name = "hospitalId", value = "医院ID", required = true, dataType = "Long")
    private Long hospitalId;

    @ApiModelProperty(name = "expertFirstDepId", value = "专家一级科室ID", required = true, dataType = "Long")
    private Long expertFirstDepId;

    @ApiModelProperty(name = "expertFirstDepName", value = "专家一级科室名称", required = true, dataType = "String")
    private String expertFirstDepName;

    @ApiModelProperty(name = "expertSecondDepId", value = "专家二级科室ID", required = true, dataType = "Long")
    private Long expertSecondDepId;

    @ApiModelProperty(name = "expertSecondDepName", value = "专家二级科室名称", required = true, dataType = "String")
    private String expertSecondDepName;

    /**
     * Kept as a plain String, so no date or time format is checked here.
     */
    @ApiModelProperty(name = "intentionTime", value = "意向时间", required = true, dataType = "String")
    private String intentionTime;

    @ApiModelProperty(name = "type", value = "服务类型", required = true, dataType = "Integer")
    private Integer type;

    @ApiModelProperty(name = "patientName", value = "患者姓名", required = true, dataType = "String")
    private String patientName;

    @ApiModelProperty(name = "patientPhone", value = "患者电话", required = true, dataType = "String")
    private String patientPhone;

    @ApiModelProperty(name = "patientCard", value = "患者身份证号", required = true, dataType = "String")
    private String patientCard;

    @ApiModelProperty(name = "cardUrl", value = "身份证照片路径", required = true, dataType = "String")
    private String cardUrl;

    @ApiModelProperty(name = "diseaseDescribe", value = "病历描述", required = true, dataType = "String")
    private String diseaseDescribe;

    @ApiModelProperty(name = "diseaseDataUrl", value = "病历资料路径", required = true, dataType = "String")
    private String diseaseDataUrl;

    @ApiModelProperty(name = "hospitalizationUrl", value = "住院单路径", required = false, dataType = "String")
    private String hospitalizationUrl;

    @ApiModelProperty(name = "price", value = "价格", required = false, dataType = "BigDecimal")
    private BigDecimal price;

    @ApiModelProperty(name = "currentUserId", value = "用户id", required = false, dataType = "Long")
    private Long currentUserId;

    /**
     * Lombok builds the accessors getOrganCode and setOrganCode from this capitalised field name.
     */
    @ApiModelProperty(name = "OrganCode", value = "机构编码", required = true, dataType = "String")
    private String OrganCode;


}
