/*
 * Exposes HTTP endpoints for expert-visit orders, covering mini-program actions (placing, viewing,
 * cancelling, deleting and refunding an order) and management actions (listing, viewing and moving
 * orders through appointment, visit and refund steps). Each handler checks its id or required
 * parameter and passes the work to ExpertVisitOrderService. A few handlers also read the order,
 * check its owner or status, and then write the changed entity back. After a successful save, or a
 * confirmed appointment, text messages are sent on the TaskExecutor, so the HTTP response does not
 * wait for them.
 */
package com.tormeria.mylt.controller;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.enums.OrderStatusEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.manage.ShortMessageManager;
import com.tormeria.mylt.pojo.dto.ConfirmRefundDTO;
import com.tormeria.mylt.pojo.dto.ExpertVisitOrderDTO;
import com.tormeria.mylt.pojo.dto.OrderQuery;
import com.tormeria.mylt.pojo.dto.ProgressDTO;
import com.tormeria.mylt.pojo.dto.RefuseRefundDTO;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;
import com.tormeria.mylt.pojo.vo.ExperVisitOrderDetailVo;
import com.tormeria.mylt.pojo.vo.ExperVisitOrderPageVo;
import com.tormeria.mylt.pojo.vo.ExpertVisitAppOrderDetailVO;
import com.tormeria.mylt.pojo.vo.ExpertVisitOrderSaveResponseVO;
import com.tormeria.mylt.service.ExpertVisitOrderService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 专家出诊模块
 */
@Slf4j
@RestController
@RequestMapping("/api/expertVisitOrder")
@Api(tags ="专家出诊相关接口" )
public class ExpertVisitOrderController {

    /**
     * Does the persistence and most state changes; this controller mostly checks ids and, for the
     * user-facing actions, the order status.
     */
    @Autowired
    private ExpertVisitOrderService orderService;
    @Autowired
    private ShortMessageManager shortMessageManager;
    /**
     * Runs text-message sends off the request thread, so a slow or failing send cannot delay or
     * change the response.
     */
    @Autowired
    private TaskExecutor taskExecutor;

    @ApiOperation("专家出诊下单")
    @PostMapping("/saveOrder")
    public BaseResponse<ExpertVisitOrderSaveResponseVO> save(@RequestBody @Validated ExpertVisitOrderDTO expertVisitOrderDTO, BindingResult bindingResult) {
        // With @Validated and a BindingResult parameter, validation errors arrive here instead of
        // being thrown; only the first field error's message is returned.
        if (bindingResult.hasErrors()) {
            String errorMessage = bindingResult.getFieldError().getDefaultMessage();
            return BaseResponse.error(errorMessage);
        }
        // The service result is returned unchanged; messages are sent only when it reports
        // success.
        BaseResponse<ExpertVisitOrderSaveResponseVO> baseResponse = orderService.save(expertVisitOrderDTO);
        if(baseResponse.isSuccess()) {
            // Both sends share one try block, so if the first message throws, the second one is
            // skipped; the error is only logged because the response has already gone back.
            taskExecutor.execute(()->{
                try{
                    shortMessageManager.expertVisitNewOrder(baseResponse.getData().getOrderId());
                    shortMessageManager.expertVisitNewOrderToKF(baseResponse.getData().getOrderId());
                    log.info("【专家出诊】下单 ==== 短信推送完成");
                }catch (Exception e){
                    log.error(e.getMessage());
                    e.printStackTrace();
                }
            });
        }
        return baseResponse;
    }

    @ApiOperation("小程序查询订单详情")
    @GetMapping("/getAppOrderDetail")
    public BaseResponse<ExpertVisitAppOrderDetailVO> getAppOrderDetail(@RequestParam("id") Long id) {
        if (id == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // The detail is wrapped as success without a null check, unlike getOrderDetail, which
        // reports a missing order as an error.
        ExpertVisitAppOrderDetailVO orderDetailVO = orderService.getAppOrderDetailVo(id);
        return BaseResponse.success(orderDetailVO);
    }

    @ApiOperation("取消订单")
    @PostMapping("/cancelOrder")
    public BaseResponse cancelOrder(@RequestParam("orderId") Long orderId, @RequestParam("userId") Long userId) {
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // A missing order and another user's order both give DATA_NOT_EXIST, so a caller cannot
        // tell whether someone else's order id exists.
        ExpertVisitOrder dbOrderEntity = orderService.selectById(orderId);
        // 只能操作本人（下单用户）的订单
        if (dbOrderEntity == null || !userId.equals(dbOrderEntity.getCurrentUserId())) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Relies on the numeric order of OrderStatusEnum values: any status whose value is at or
        // below UN_PAY counts as not yet paid and may be cancelled, and anything later gets
        // DATA_ERROR.
        if (dbOrderEntity.getStatus() <= OrderStatusEnum.UN_PAY.getValue()) {
            dbOrderEntity.setStatus(OrderStatusEnum.CANCELLED.getValue());
            // The whole loaded entity is written back with only its status changed.
            orderService.updateById(dbOrderEntity);
            return BaseResponse.success();
        }
        return BaseResponse.error(IError.DATA_ERROR);
    }


    @ApiOperation("删除订单(小程序和管理端通用)")
    @PostMapping("/deleteOrderById")
    public BaseResponse deleteOrderById(@RequestParam("orderId") Long orderId) {
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        ExpertVisitOrder order = orderService.selectById(orderId);
        if (order == null) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Only orders already cancelled can be deleted; there is no owner check here, because the
        // endpoint serves both the mini-program and the management side.
        if (order.getStatus().equals(OrderStatusEnum.CANCELLED.getValue())) {
            orderService.deleteOrderById(orderId);
            return BaseResponse.success();
        }
        return BaseResponse.error(IError.DATA_ERROR);
    }

    @ApiOperation("小程序申请退款（目前只支持：待服务 状态下的订单退款）")
    @PostMapping("/applyRefund")
    public BaseResponse applyRefund(@RequestParam(value = "orderId", required = true) Long orderId,
                                    @RequestParam(value = "reason", required = true) String reason,
                                    @RequestParam("userId") Long userId) {
        ExpertVisitOrder order = orderService.selectById(orderId);
        // Same owner rule as cancelOrder: a non-owner gets the same answer as for a missing order.
        if (order == null || !userId.equals(order.getCurrentUserId())) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Refunds are accepted only from IN_SERVICE. The status, reason and progress are all set
        // on the entity before the service call, so applyRefund receives the order already in its
        // refunding state.
        if (order.getStatus().equals(OrderStatusEnum.IN_SERVICE.getValue())) {
            order.setStatus(OrderStatusEnum.REFUNDING.getValue());
            order.setPatientRefundReason(reason);
            order.setServiceProgress(ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue());
            orderService.applyRefund(order);
            return BaseResponse.success();
        }
        return BaseResponse.error(IError.DATA_ERROR);
    }

    @ApiOperation("管理端--订单列表（分页）")
    @PostMapping("/getOrderPage")
    public BaseResponse<ExperVisitOrderPageVo> getOrderPage(@RequestBody OrderQuery orderQuery) {
        // serviceType is the only field the controller requires; the rest of the query goes to the
        // service as sent.
        if (orderQuery.getServiceType() == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        ExperVisitOrderPageVo orderPage = orderService.getOrderPage(orderQuery);
        return BaseResponse.success(orderPage);
    }

    @ApiOperation("管理端--订单详情")
    @GetMapping("/getOrderDetail")
    public BaseResponse<ExperVisitOrderDetailVo> getOrderDetail(@RequestParam("orderId") Long orderId) {
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        ExperVisitOrderDetailVo experVisitOrderDetailVo = orderService.getManageOrderDetail(orderId);
        // The service returning null is treated as a deleted order, and a fixed message is
        // returned.
        if (experVisitOrderDetailVo == null) {
            return BaseResponse.error("该订单已删除！");
        }
        return BaseResponse.success(experVisitOrderDetailVo);
    }

    @ApiOperation("管理端--确认预约结果")
    @PostMapping("/confirmAppointmentResult")
    public BaseResponse confirmAppointmentResult(@RequestBody ProgressDTO progressDTO) {
        // The null test must come first: comparing 0L with the Long unboxes it, which would throw
        // on null. An id of 0 is also rejected, and the other management handlers below repeat
        // this check.
        if (null == progressDTO.getOrderId() || 0L == progressDTO.getOrderId()) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        BaseResponse baseResponse = null;
        try {
            // Any exception from the service becomes an error response carrying its message. The
            // confirmation message is queued only after success, and that lambda has no catch, so
            // a send failure reaches only the executor.
            baseResponse = orderService.confirmAppointResult(progressDTO);
            if (baseResponse.isSuccess()) {
                taskExecutor.execute(()->shortMessageManager.expertVisitAppointConfirmed(progressDTO.getOrderId()));
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return BaseResponse.error(e.getMessage());
        }
        return baseResponse;
    }

    @ApiOperation("管理端--取消订单")
    @PostMapping("/cancelOrderManage")
    public BaseResponse cancelOrderManage(@RequestBody ProgressDTO progressDTO) {
        if (null == progressDTO.getOrderId() || 0L == progressDTO.getOrderId()) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        BaseResponse baseResponse = null;
        try {
            // Same error handling as confirmAppointmentResult, but no message is sent after
            // cancellation.
            baseResponse = orderService.cancelOrderManage(progressDTO);
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return BaseResponse.error(e.getMessage());
        }
        return baseResponse;
    }

    @ApiOperation("管理端--修改预约结果")
    @PostMapping("/updateAppointmentResult")
    public BaseResponse updateAppointmentResult(@RequestBody ProgressDTO progressDTO) {
        if (null == progressDTO.getOrderId() || 0L == progressDTO.getOrderId()) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        BaseResponse baseResponse = null;
        try {
            // Exceptions become an error response with their message, as in the handlers above.
            baseResponse = orderService.updateAppointResult(progressDTO);
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return BaseResponse.error(e.getMessage());
        }
        return baseResponse;
    }


    @ApiOperation("管理端--修改出诊时间")
    @PostMapping("/modifyVisitTime")
    public BaseResponse modifyVisitTime(@RequestBody ProgressDTO progressDTO) {
        if (null == progressDTO.getOrderId() || 0L == progressDTO.getOrderId()) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // Unlike the handlers above, this one has no try/catch, so a service exception propagates
        // out of the controller.
        return orderService.modifyVisitTime(progressDTO);
    }

    @ApiOperation("管理端--确认出诊完成")
    @PostMapping("/confirmVisitCompleted")
    public BaseResponse confirmVisitCompleted(@RequestBody ProgressDTO progressDTO) {
        if (null == progressDTO.getOrderId() || 0L == progressDTO.getOrderId()) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // Like modifyVisitTime, this passes the service response through directly, with no
        // exception handling.
        return orderService.confirmVisitCompleted(progressDTO);
    }

    @ApiOperation("管理端--拒绝退款")
    @PostMapping("/refuseRefund")
    public BaseResponse refuseRefund(@RequestBody RefuseRefundDTO refuseRefundDTO) {
     // Rejects a null or 0 order id before handing the refusal to the service.
     if (null == refuseRefundDTO.getOrderId() || 0L == refuseRefundDTO.getOrderId()) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        return orderService.refuseRefund(refuseRefundDTO);
    }


    @ApiOperation("管理端--确认退款")
    @PostMapping("/confirmRefund")
    public BaseResponse confirmRefund(@RequestBody ConfirmRefundDTO confirmRefundDTO) {
        // Only null is rejected here; an id of 0 reaches the service, unlike the other management
        // handlers.
        if (confirmRefundDTO.getOrderId() == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        return orderService.confirmRefund(confirmRefundDTO);
    }
}
