/*
 * Serves POST endpoints under /api/business/rule that page, save and delete business rules by
 * delegating to BusinessAccountRuleService and returning its BaseResponse as is. Only saving is
 * validated in this class: when the bound DTO breaks a constraint, the first field error's message
 * is returned as an error and the service is not called.
 */
package com.tormeria.mylt.controller.account;

import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.dto.BusinessAccountRuleDto;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleReqVo;
import com.tormeria.mylt.pojo.vo.BusinessAccountRuleVo;
import com.tormeria.mylt.service.BusinessAccountRuleService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/business/rule")
@Api(tags = "业务规则对应的列表，添加，更新，删除接口")
public class BusinessAccountRuleController {

    private static final Logger log = LoggerFactory.getLogger(BusinessAccountRuleController.class);

    @Autowired
    private BusinessAccountRuleService businessAccountRuleService;

    @ApiOperation(value = "规则列表", notes = "分页查询规则列表")
    @PostMapping("/pageList")
    public BaseResponse<PageResult<BusinessAccountRuleVo>> pageList(@RequestBody BusinessAccountRuleReqVo businessAccountRuleReqVo){
        // The request body is passed on without checks, so any paging or filter rules are applied
        // by the service.
        return businessAccountRuleService.pageList(businessAccountRuleReqVo);
    }


    @ApiOperation(value = "保存分账规则", notes = "新增编辑规则")
    @PostMapping("/saveRule")
    public BaseResponse saveRule( @RequestBody @Validated BusinessAccountRuleDto businessAccountRuleDto, BindingResult bindingResult ){
        if (bindingResult.hasErrors()) {
            String errorMessage = bindingResult.getFieldError().getDefaultMessage();
            return BaseResponse.error(errorMessage);
        }
        // The same endpoint serves both create and edit, per its operation notes; the controller
        // does not tell them apart, so the service decides which one happens from the DTO.
        return businessAccountRuleService.save(businessAccountRuleDto);
    }


    @ApiOperation(value = "删除规则", notes = "规则禁用：逻辑删除")
    @PostMapping("/delete")
    public BaseResponse delete(@RequestParam(value = "id",required = true)Long id){
        // The id comes from a required request parameter rather than the body, so Spring rejects a
        // request that omits it before this method runs; the operation notes describe the delete
        // as a logical one.
        return businessAccountRuleService.delete(id);
    }

}
