/*
 * Adds one Integer filter, businessCode, to what BasePage provides for the rule list query.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.mylt.pojo.dto.BasePage;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 业务分账规则列表查询参数
 */
@Data
public class BusinessAccountRuleReqVo extends BasePage {

    @ApiModelProperty(value = "业务编码")
    private Integer businessCode;
}
