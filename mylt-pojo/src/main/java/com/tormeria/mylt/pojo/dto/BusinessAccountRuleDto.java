/*
 * Carries a business account-splitting rule, with Bean Validation constraints that take effect
 * only when a validator is run on it; Lombok generates accessors, equals, hashCode and toString,
 * and the two constructors give either an empty instance or a fully populated one.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@ApiModel(value = "BusinessAccountRuleDto",description = "业务分账规则实体")
@Data
public class BusinessAccountRuleDto {

    /**
     * id and viewId carry no constraints, so a new rule may arrive without them.
     */
    @ApiModelProperty(value = "主键")
    private Long id;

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

    @Min(value = 0, message = "分账标准不能小于0")
    @NotNull(message = "分账标准不能为空")
    @ApiModelProperty(value = "分账标准")
    private BigDecimal amountStandard;

    @Min(value = 0, message = "最低分账金额不能小于0")
    @NotNull(message = "最低分账金额不能为空")
    @ApiModelProperty(value = "最低分账金额")
    private BigDecimal minAmount;

    @Min(value = 0, message = "最高分账金额不能小于0")
    @ApiModelProperty(value = "最高分账金额")
    private BigDecimal maxAmount;

    @NotNull(message = "是否启用不能为空")
    @ApiModelProperty(value = "是否启用")
    private Integer whetherEnable;

    public BusinessAccountRuleDto() {
    }

    /**
     * Arguments map one-to-one onto fields in declaration order, and nothing is validated at
     * construction.
     */
    public BusinessAccountRuleDto(Long id, String viewId, Integer businessCode, String businessName, String name, Integer amountMethodCode, String amountMethodName, BigDecimal amountStandard, BigDecimal minAmount, BigDecimal maxAmount, Integer whetherEnable) {
        this.id = id;
        this.viewId = viewId;
        this.businessCode = businessCode;
        this.businessName = businessName;
        this.name = name;
        this.amountMethodCode = amountMethodCode;
        this.amountMethodName = amountMethodName;
        this.amountStandard = amountStandard;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.whetherEnable = whetherEnable;
    }
}
