/*
 * Declares the expert-visit order operations: entity lookup, update and delete by numeric id or
 * string view id, creation through save, detail views for the app and the management side,
 * progress steps, and the refund flow of apply, confirm and refuse.
 */
package com.tormeria.mylt.service;

import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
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

/**
 * @description: 专家出诊订单Service
 */
public interface ExpertVisitOrderService {

    ExpertVisitOrder selectById(Long id);

    int updateById(ExpertVisitOrder order);

    void deleteOrderById(Long id);

    ExpertVisitOrder getByViewId(String viewId);

    BaseResponse<ExpertVisitOrderSaveResponseVO> save(ExpertVisitOrderDTO expertVisitOrderDTO);

    ExpertVisitAppOrderDetailVO getAppOrderDetailVo(Long id);

    ExperVisitOrderDetailVo getManageOrderDetail(Long id);

    /**
     * The five progress methods from here on share ProgressDTO as input and report their result as
     * a BaseResponse.
     */
    BaseResponse confirmAppointResult(ProgressDTO progressDTO);

    BaseResponse updateAppointResult(ProgressDTO progressDTO);

    BaseResponse cancelOrderManage(ProgressDTO progressDTO);

    BaseResponse modifyVisitTime(ProgressDTO progressDTO);

    BaseResponse confirmVisitCompleted(ProgressDTO progressDTO);

    BaseResponse refuseRefund(RefuseRefundDTO refuseRefundDTO);

    /**
     * applyRefund takes the order entity itself and returns nothing, unlike confirmRefund and
     * refuseRefund, which take their own DTOs and return a BaseResponse.
     */
    void applyRefund(ExpertVisitOrder order);

    BaseResponse confirmRefund(ConfirmRefundDTO confirmRefundDTO);

    /**
     * Both page queries take OrderQuery: this one returns a view object, getPage returns raw
     * entities in a PageResult.
     */
    ExperVisitOrderPageVo getOrderPage(OrderQuery orderQuery);

    PageResult<ExpertVisitOrder> getPage(OrderQuery orderQuery);
}
