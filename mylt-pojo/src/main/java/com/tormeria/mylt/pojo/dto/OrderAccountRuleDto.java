/*
 * Carries one order's account-splitting rule, with Bean Validation constraints that run only when
 * a caller validates the object. Lombok generates accessors, equals, hashCode, toString and both
 * constructors.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 订单分账规则实体
 * </p>
 *
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel(value="OrderAccountRuleDto", description="订单分账规则实体")
public class OrderAccountRuleDto{

    @ApiModelProperty(value = "主键")
    private Long id;

    @NotNull(message = "订单id不能为空")
    @ApiModelProperty(value = "订单id")
    private Long orderId;

    /**
     * id and viewId carry no constraints, so either may be null.
     */
    @ApiModelProperty(value = "除主键外唯一标识")
    private String viewId;

    @NotNull(message = "业务编码不能为空")
    @ApiModelProperty(value = "业务编码")
    private Integer businessCode;

    @NotNull(message = "业务名称不能为空")
    @ApiModelProperty(value = "业务名称")
    private String businessName;

    @NotNull(message = "分账规则名称不能为空")
    @ApiModelProperty(value = "分账规则名称")
    private String name;

    @NotNull(message = "分账方式编码不能为空")
    @ApiModelProperty(value = "分账方式编码")
    private Integer amountMethodCode;

    @NotNull(message = "分账方式名称不能为空")
    @ApiModelProperty(value = "分账方式名称")
    private String amountMethodName;

    @Min(value = 0L, message = "分账标准不能小于0")
    @NotNull(message = "分账标准不能为空")
    @ApiModelProperty(value = "分账标准")
    private BigDecimal amountStandard;

    @Min(value = 0L, message = "最低分账金额不能小于0")
    @NotNull(message = "最低分账金额不能为空")
    @ApiModelProperty(value = "最低分账金额")
    private BigDecimal minAmount;

    @Min(value = 0L, message = "最高分账金额不能小于0")
    @ApiModelProperty(value = "最高分账金额")
    private BigDecimal maxAmount;
}
