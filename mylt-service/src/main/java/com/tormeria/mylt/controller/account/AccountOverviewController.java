/*
 * Exposes POST endpoints under /api/account/overview for the settlement batch list, a batch's
 * detail view and two settlement actions. Each endpoint hands its request body to
 * AccountOverviewService. The list and detail endpoints wrap the service's result in
 * BaseResponse.success, while the two settle endpoints return the service's BaseResponse
 * unchanged. The detail endpoint and both settle endpoints run bean validation first. On any
 * failure they return BaseResponse.error with the first field error's default message and do not
 * call the service. No state is kept beyond the injected service.
 */
package com.tormeria.mylt.controller.account;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.vo.AccountDetailResVO;
import com.tormeria.mylt.pojo.vo.DetailReqVO;
import com.tormeria.mylt.pojo.vo.OverviewReqVO;
import com.tormeria.mylt.pojo.vo.SettleBatchReqVO;
import com.tormeria.mylt.pojo.vo.SettleNowReqVO;
import com.tormeria.mylt.service.AccountOverviewService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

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
@RequestMapping("/api/account/overview")
@Api(tags = "分账批次列表-分账详情-结算相关接口")
public class AccountOverviewController {

    private static final Logger log = LoggerFactory.getLogger(AccountOverviewController.class);

    /**
     * 账户概览服务
     */
    @Autowired
    private AccountOverviewService overviewService;

    /**
     * 分页查询分账批次
     */
    @ApiOperation(value = "列表界面--查询分账批次(概览)")
    @PostMapping(value = "/getOverviewReqVOPage")
    public BaseResponse<Map<String, Object>> getOverviewReqVOPage(@RequestBody OverviewReqVO overviewReqVO) {
        // The service returns a plain map, so the keys of the page response are whatever the
        // service puts there; the controller passes the map through untouched.
        Map<String, Object> resMap = overviewService.getOverviewResVOPage(overviewReqVO);
        return BaseResponse.success(resMap);
    }

    /**
     * 获取分账详情
     */
    @ApiOperation(value = "详情界面")
    @PostMapping(value = "/getDetail")
    public BaseResponse<AccountDetailResVO> getDetail(@RequestBody @Validated DetailReqVO detailReqVO, BindingResult bindingResult) {
        // Because BindingResult is declared right after the @Validated parameter, Spring hands
        // validation errors here instead of throwing, and only the first field error's message
        // reaches the caller.
        if (bindingResult.hasErrors()) {
            String errorMessage = bindingResult.getFieldError().getDefaultMessage();
            return BaseResponse.error(errorMessage);
        }
        AccountDetailResVO accountDetailResVO = overviewService.getAccountDetail(detailReqVO);
        return BaseResponse.success(accountDetailResVO);
    }

    /**
     * 某一历史批次进行 单独结算
     */
    @ApiOperation(value = "列表界面--立即结算")
    @PostMapping(value = "/settleNow")
    public BaseResponse settleNow(@RequestBody @Validated SettleNowReqVO settleNowReqVO, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String errorMessage = bindingResult.getFieldError().getDefaultMessage();
            return BaseResponse.error(errorMessage);
        }
        // Unlike the query endpoints, the service builds the whole response here, so whether the
        // settlement counts as success or failure is decided there.
        return overviewService.settleNow(settleNowReqVO);
    }

    /**
     * 详情界面--批量结算
     * 某一历史批次下的 多笔流水 立即进行 结算
     */
    @ApiOperation(value = "详情界面--批量结算")
    @PostMapping(value = "/settleBatch")
    public BaseResponse settleBatch(@RequestBody @Validated SettleBatchReqVO settleBatchReqVO, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String errorMessage = bindingResult.getFieldError().getDefaultMessage();
            return BaseResponse.error(errorMessage);
        }
        return overviewService.settleBatch(settleBatchReqVO);
    }



}
