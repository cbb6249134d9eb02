/*
 * Offers one POST endpoint, /api/order/rule/saveRule, that validates an OrderAccountRuleDto and
 * passes it to OrderAccountRuleService.save, returning the service's BaseResponse. A validation
 * failure short-circuits with the first field error's default message, so the service only sees
 * DTOs that passed their constraints.
 */
package com.tormeria.mylt.controller.account;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.dto.OrderAccountRuleDto;
import com.tormeria.mylt.service.OrderAccountRuleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/order/rule")
@Api(tags = "订单规则对应的添加，更新接口")
public class OrderAccountRuleController {

    private static final Logger log = LoggerFactory.getLogger(OrderAccountRuleController.class);

    @Autowired
    private OrderAccountRuleService orderAccountRuleService;

    @ApiOperation(value = "保存订单规则", notes = "新增编辑订单分账规则")
    @PostMapping("/saveRule")
    public BaseResponse saveRule( @RequestBody @Validated OrderAccountRuleDto orderAccountRuleDto, BindingResult bindingResult ){
        if (bindingResult.hasErrors()) {
            String errorMessage = bindingResult.getFieldError().getDefaultMessage();
            return BaseResponse.error(errorMessage);
        }
        // Per the operation notes this serves both adding and editing an order rule; the
        // controller does not distinguish the two cases.
        return orderAccountRuleService.save(orderAccountRuleDto);
    }


}
