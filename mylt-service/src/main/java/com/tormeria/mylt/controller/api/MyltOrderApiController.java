/*
 * Handles mini program order requests under /api/order: listing and viewing a user's orders,
 * applying for a refund, cancelling, deleting, and reading application info and service progress,
 * each through MyltOrderService. The three state-changing endpoints share one order of steps. They
 * reject a null orderId, load the order by id, and answer DATA_NOT_EXIST if it is absent or
 * belongs to a different user. Only then does refund or cancel check the status, and delete goes
 * straight to the write. Status changes are made on the loaded entity and then handed back to the
 * service to persist.
 */
package com.tormeria.mylt.controller.api;

import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.enums.OrderStatusEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.pojo.dto.OrderVoQuery;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.vo.AppOrderDetailVo;
import com.tormeria.mylt.pojo.vo.AppOrderVo;
import com.tormeria.mylt.pojo.vo.OrderApplicationInfoVo;
import com.tormeria.mylt.service.MyltOrderService;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/order")
public class MyltOrderApiController {

    private static final Logger log = LoggerFactory.getLogger(MyltOrderApiController.class);

    @Autowired
    private MyltOrderService orderService;

    @ApiOperation("小程序查询订单列表")
    @PostMapping("/findAppOrderVoList")
    public BaseResponse<PageResult<AppOrderVo>> findAppOrderVoList(@RequestBody OrderVoQuery orderVoQuery){
        // A list query without a user id is refused with PARAM_CHECK_FAILD before the service is
        // called.
        if (orderVoQuery.getUserId() == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        PageResult<AppOrderVo> pageResult = orderService.findAppOrderVoPage(orderVoQuery);
        return BaseResponse.success(pageResult);
    }

    @ApiOperation("小程序查询订单详情")
    @GetMapping("/getAppOrderDetail")
    public BaseResponse<AppOrderDetailVo> getAppOrderDetail(@RequestParam("orderId") Long orderId){
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }

        AppOrderDetailVo appOrderDetailVo = orderService.getAppOrderDetailVo(orderId);

        return BaseResponse.success(appOrderDetailVo);
    }

    @ApiOperation("小程序申请退款（目前只支持：待服务，服务中 状态下的订单退款）")
    @PostMapping("/applyRefund")
    public BaseResponse applyRefund(
            @RequestParam("orderId") Long orderId,
            @RequestParam("reason") String reason,
            @RequestParam("userId") Long userId){
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // The stored order is loaded so that ownership and status are checked against the database
        // record, not against anything in the request.
        MyltOrderEntity dbOrderEntity = orderService.selectById(orderId);
        // 只能操作本人（下单用户）的订单
        if (dbOrderEntity == null || !userId.equals(dbOrderEntity.getCurrentUserId())) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }

        Integer orderStatus = dbOrderEntity.getStatus();
        // Only orders waiting for service or in service may be refunded; any other status falls
        // through to DATA_ERROR with nothing saved.
        if (OrderStatusEnum.WAITING_SERVICE.getValue() == orderStatus ||
                OrderStatusEnum.IN_SERVICE.getValue() == orderStatus ) {
            // Status, refund reason and progress are all set on the entity before the single
            // applyRefund call, so the service receives an order already moved to REFUNDING with
            // progress REFUNDS_TO_BE_AUDITED.
            dbOrderEntity.setStatus(OrderStatusEnum.REFUNDING.getValue());
            dbOrderEntity.setPatientRefundReasion(reason);
            // 退款待审核
            dbOrderEntity.setServiceProgress(ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue());
            orderService.applyRefund(dbOrderEntity);
            return BaseResponse.success();
        }
        return BaseResponse.error(IError.DATA_ERROR);
    }

    @ApiOperation("小程序取消订单")
    @PostMapping("/cancelOrder")
    public BaseResponse cancelOrder(@RequestParam("orderId") Long orderId, @RequestParam("userId") Long userId){
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(orderId);
        if (dbOrderEntity == null || !userId.equals(dbOrderEntity.getCurrentUserId())) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        Integer orderStatus = dbOrderEntity.getStatus();
        // Cancelling is allowed only while the order is unpaid, and the only field this method
        // changes on the loaded entity before updateById is the status.
        if (OrderStatusEnum.UN_PAY.getValue() == orderStatus ) {
            dbOrderEntity.setStatus(OrderStatusEnum.CANCELLED.getValue());
            orderService.updateById(dbOrderEntity);
            return BaseResponse.success();
        }
        return BaseResponse.error(IError.DATA_ERROR);
    }


    @ApiOperation("小程序删除订单")
    @PostMapping("/deleteOrderById")
    public BaseResponse deleteOrderById(@RequestParam("orderId") Long orderId, @RequestParam("userId") Long userId){
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(orderId);
        if (dbOrderEntity == null || !userId.equals(dbOrderEntity.getCurrentUserId())) {
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Deletion has no status check: once ownership is confirmed, an order in any status is
        // handed to deleteOrderById.
        orderService.deleteOrderById(orderId);
        return BaseResponse.success();
    }

    @ApiOperation("获取订单申请信息")
    @GetMapping("/getOrderApplicationInfo")
    public BaseResponse<OrderApplicationInfoVo> getOrderApplicationInfo(@RequestParam("orderId") Long orderId){
        if (orderId == null) {
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // Only the order id is taken here, and the service's result is passed through as returned.
        OrderApplicationInfoVo orderApplicationInfo = orderService.getOrderApplicationInfo(orderId);
        return BaseResponse.success(orderApplicationInfo);
    }

    @ApiOperation("通过订单ID查询订单进度")
    @GetMapping("/getServiceProgressByOrderId")
    public BaseResponse<Integer> getServiceProgressByOrderId(@RequestParam("orderId") Long orderId){
        // The progress is returned as the raw Integer from the service, wrapped in a success
        // response.
        Integer serviceProgress = orderService.getServiceProgressByOrderId(orderId);
        return BaseResponse.success(serviceProgress);
    }



}
