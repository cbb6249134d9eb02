/*
 * Declares the main order service: entity insert, lookup and update, page and summary queries
 * driven by OrderQuery, the refund flow including a refund notification, progress confirmations
 * that each take a ProgressDTO, order creation, app-side views and a health check.
 */
package com.tormeria.mylt.service;

import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.dto.ConfirmRefundDTO;
import com.tormeria.mylt.pojo.dto.MyltOrderDto;
import com.tormeria.mylt.pojo.dto.OrderQuery;
import com.tormeria.mylt.pojo.dto.OrderVoQuery;
import com.tormeria.mylt.pojo.dto.ProgressDTO;
import com.tormeria.mylt.pojo.dto.RefuseRefundDTO;
import com.tormeria.mylt.pojo.dto.pay.RefundNotifyVo;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.vo.AppOrderDetailVo;
import com.tormeria.mylt.pojo.vo.AppOrderVo;
import com.tormeria.mylt.pojo.vo.NoticeTag;
import com.tormeria.mylt.pojo.vo.OrderApplicationInfoVo;
import com.tormeria.mylt.pojo.vo.OrderDetailVo;
import com.tormeria.mylt.pojo.vo.OrderPageVo;
import com.tormeria.mylt.pojo.vo.ResultVo;
import java.math.BigDecimal;

/**
 * 订单表
 */
public interface MyltOrderService {

    int insert(MyltOrderEntity myltOrderEntity);

    MyltOrderEntity selectById(Long id);

    int updateById(MyltOrderEntity myltOrderEntity);

    OrderPageVo getOrderPage(OrderQuery orderQuery);

    PageResult<MyltOrderEntity> getPage(OrderQuery orderQuery);

    /**
     * The completed-order count and the receivable amount take the same OrderQuery as the page
     * queries, so one filter can feed both a list and its totals.
     */
    Long getCompletedOrderTotalNum(OrderQuery orderQuery);

    BigDecimal getAmountReceivable(OrderQuery orderQuery);

    void applyRefund(MyltOrderEntity dbOrderEntity);

    void deleteOrderById(Long orderId);

    OrderApplicationInfoVo getOrderApplicationInfo(Long orderId);

    /**
     * These progress confirmations return void, so callers get no result object to check, unlike
     * the expert-visit service, whose progress methods return a BaseResponse.
     */
    void confirmInfoMatch(ProgressDTO progressDTO);

    void confirmAppointmentResult(ProgressDTO progressDTO);

    void confirmTreatmentCompleted(ProgressDTO progressDTO);

    void confirmReturnVisit(ProgressDTO progressDTO);

    void confirmRefund(ConfirmRefundDTO confirmRefundDTO);

    void refuseRefund(RefuseRefundDTO refuseRefundDTO);

    ResultVo saveMyltOrder(MyltOrderDto myltOrderdto);

    BaseResponse<String> refundNotify(RefundNotifyVo refundNotifyVo);

    PageResult<AppOrderVo> findAppOrderVoPage(OrderVoQuery orderVoQuery);

    /**
     * getNoticeTag and getOrderDetail work on an already loaded entity, while getAppOrderDetailVo
     * and getServiceProgressByOrderId take only the order id.
     */
    NoticeTag getNoticeTag(MyltOrderEntity orderEntity);

    OrderDetailVo getOrderDetail(MyltOrderEntity orderEntity);

    Integer getServiceProgressByOrderId(Long orderId);

    void confirmPhoneVisit(ProgressDTO progressDTO);

    AppOrderDetailVo getAppOrderDetailVo(Long orderId);

    BaseResponse checkHealth();

    MyltOrderEntity getByViewId(String viewId);
}
