/*
 * Exposes the order HTTP endpoints: order creation, the admin list and detail views, price
 * confirmation, the step-by-step progress confirmations, refund refusal, and price and hospital
 * lookups. Each admin step first checks the request's order id, then loads the order through
 * MyltOrderService. Progress steps also check the order's serviceProgress before asking the
 * service to move it on. After the update commits, patient or customer-service messages go out
 * through ShortMessageManager. Message failures are logged and swallowed, so the caller still gets
 * success once the service call has returned.
 */
package com.tormeria.mylt.controller;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.enums.OrderTypeEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.manage.ShortMessageManager;
import com.tormeria.mylt.pojo.dto.ConfirmMoneyAmountDTO;
import com.tormeria.mylt.pojo.dto.MyltOrderDto;
import com.tormeria.mylt.pojo.dto.OrderQuery;
import com.tormeria.mylt.pojo.dto.ProgressDTO;
import com.tormeria.mylt.pojo.dto.RefuseRefundDTO;
import com.tormeria.mylt.pojo.entity.MyltHospitalEntity;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.MyltServicePriceEntity;
import com.tormeria.mylt.pojo.vo.CityVo;
import com.tormeria.mylt.pojo.vo.OrderDetailVo;
import com.tormeria.mylt.pojo.vo.OrderPageVo;
import com.tormeria.mylt.pojo.vo.ResultVo;
import com.tormeria.mylt.service.MyltHospitalService;
import com.tormeria.mylt.service.MyltOrderService;
import com.tormeria.mylt.service.MyltServicePriceService;

import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/order")
public class MyltOrderController {

    private static final Logger log = LoggerFactory.getLogger(MyltOrderController.class);

    @Autowired
    private MyltOrderService orderService;

    @Autowired
    private ShortMessageManager shortMessageManager;
    @Autowired
    private MyltServicePriceService myltServicePriceService;
    @Autowired
    private MyltHospitalService myltHospitalService;
    /**
     * Only saveMyltOrder uses this executor, so new-order messages are sent off the request
     * thread; every other endpoint sends its messages inline.
     */
    @Autowired
    private TaskExecutor taskExecutor;

    /**
     * 预约挂号，快速面诊，住院，预约手术，电话咨询
     * 创建订单
     * @param myltOrderdto  订单对象
     * @return 订单id
     */
    @ApiOperation("预约挂号、快速面诊、住院、预约手术、电话咨询下单")
    @PostMapping(value = "/addOrder")
    public BaseResponse<String> saveMyltOrder(@RequestBody MyltOrderDto myltOrderdto){
        log.info("==============进去下单");
        // The service returns a ResultVo rather than throwing, so success is detected by comparing
        // its code with the code of a fresh BaseResponse.success().
        final ResultVo resultVo = orderService.saveMyltOrder(myltOrderdto);
        if(resultVo.getCode().equals(BaseResponse.success().getCode())){
            //异步推送消息
            final MyltOrderEntity myltOrderEntity = orderService.getByViewId(resultVo.getViewId());
            // The response does not wait for this task, so the client gets the order id even if
            // sending takes long or fails.
            taskExecutor.execute(()->{
                try{
                    //推送用户
                    shortMessageManager.newOrderToPatient(myltOrderEntity.getViewId());
                    //推送客服
                    shortMessageManager.myltNewOrderToKF(myltOrderEntity.getId(),myltOrderdto.getType());
                    log.info("==============推送完成");
                }catch (Exception e){
                    log.error(e.getMessage());
                    e.printStackTrace();
                }
            });
            // The database id, not the view id, is returned as a string.
            return BaseResponse.success(myltOrderEntity.getId().toString());
        }
        // A failed save returns the service's own message.
        return BaseResponse.error(resultVo.getMsg());
    }


    /**
     * 管理端--订单列表（分页）
     * @param orderQuery  查询对象
     */
    @ApiOperation("管理端--订单列表（分页）")
    @PostMapping(value = "/getOrderPage")
    public BaseResponse<OrderPageVo> getOrderPage(@RequestBody OrderQuery orderQuery){
        // serviceType is the only field checked here; the other filters are passed through as
        // given.
        if(orderQuery.getServiceType()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        final OrderPageVo orderPageVo = orderService.getOrderPage(orderQuery);
        return BaseResponse.success(orderPageVo);
    }

    /**
     * 管理端--订单详情
     * @param orderId 订单id
     * @return 订单对象
     */
    @ApiOperation("管理端--订单详情")
    @GetMapping(value = "/getOrderDetail")
    public BaseResponse<OrderDetailVo> getOrderDetail(@RequestParam(value ="orderId")Long orderId){
        if(orderId==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // Both this lookup and getOrderDetail are needed: the entity is loaded once to tell a
        // missing order apart, then handed over for building the view object.
        final MyltOrderEntity orderEntity = orderService.selectById(orderId);
        if(orderEntity==null){
            return BaseResponse.error("该订单已删除！");
        }
        final OrderDetailVo orderDetailVo = orderService.getOrderDetail(orderEntity);
        return BaseResponse.success(orderDetailVo);
    }

    /**
     * 管理--端确认金额
     * 传入订单id和金额
     */
    @ApiOperation("管理--端确认金额")
    @PostMapping(value = "/confirmMoneyAmount")
    public BaseResponse confirmMoneyAmount(@RequestBody ConfirmMoneyAmountDTO confirmMoneyAmountDTO){
        if(confirmMoneyAmountDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        // compareTo(ZERO) < 1 accepts only strictly positive prices: 0 gives 0 and is rejected, -5
        // gives -1 and is rejected, 0.01 gives 1 and passes.
        if(confirmMoneyAmountDTO.getPrice()==null || confirmMoneyAmountDTO.getPrice().compareTo(BigDecimal.ZERO)<1){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(confirmMoneyAmountDTO.getOrderId());
        if(dbOrderEntity==null){
            return BaseResponse.error("该订单已删除！");
        }
        // Only the price is changed on the loaded entity, but updateById writes the whole entity
        // back.
        dbOrderEntity.setPrice(confirmMoneyAmountDTO.getPrice());
        orderService.updateById(dbOrderEntity);
        return BaseResponse.success();
    }


    /**
     * 管理端--确认信息匹配
     */
    @ApiOperation("管理端--确认信息匹配")
    @PostMapping(value = "/confirmInfoMatch")
    public BaseResponse confirmInfoMatch(@RequestBody ProgressDTO progressDTO){
        log.info("=========传入的参数"+ JSONObject.toJSONString(progressDTO));
        if(progressDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(progressDTO.getOrderId());
        // The step is allowed only while progress is below RESERVATIONS_TO_BE_CONFIRMED. An order
        // at or past that stage gets the same error text as a missing one.
        if(dbOrderEntity==null || dbOrderEntity.getServiceProgress()>= ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue()){
            return BaseResponse.error("该订单已删除！");
        }
        // The progress update runs before the message, so a failed send leaves the update in place
        // and still returns success.
        orderService.confirmInfoMatch(progressDTO);
        try{
            //推送患者
            shortMessageManager.confirmMatchToPatient(progressDTO);
        }catch (Exception e){
            log.error(e.getMessage());
            e.printStackTrace();

        }
        return BaseResponse.success();
    }

    /**
     * 管理端--确认预约结果
     */
    @ApiOperation("管理端--确认预约结果")
    @PostMapping(value = "/confirmAppointmentResult")
    public BaseResponse confirmAppointmentResult(@RequestBody ProgressDTO progressDTO){

        if(progressDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(progressDTO.getOrderId());
        // This step requires progress below TREATMENT_TO_BE_CONFIRMED; each later confirmation
        // checks against a later stage in the same way.
        if(dbOrderEntity==null  || dbOrderEntity.getServiceProgress()>= ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue()){
            return BaseResponse.error("该订单已删除！");
        }
        orderService.confirmAppointmentResult(progressDTO);
        try{
            //推送患者
            shortMessageManager.confirmAppointmentToPatient(progressDTO);
            //预约挂号订单的微信推送
            if(OrderTypeEnum.TYPE_YYGH.getValue() == dbOrderEntity.getType()){
                shortMessageManager.registrationPushWechat(progressDTO);
            }
        }catch (Exception e){
            log.error(e.getMessage());
            e.printStackTrace();
        }
        return BaseResponse.success();
    }

    /**
     * 管理端--确认就医完成
     */
    @ApiOperation("管理端--确认就医完成")
    @PostMapping(value = "/confirmTreatmentCompleted")
    public BaseResponse confirmTreatmentCompleted(@RequestBody ProgressDTO progressDTO){
        if(progressDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(progressDTO.getOrderId());
        // Allowed only while progress is below VISIT_TO_BE_CONFIRMED.
        if(dbOrderEntity==null || dbOrderEntity.getServiceProgress()>= ProgressStatusEnum.VISIT_TO_BE_CONFIRMED.getValue()){
            return BaseResponse.error("该订单已删除！");
        }
        orderService.confirmTreatmentCompleted(progressDTO);
        try{
            //推送患者
            shortMessageManager.confirmMedicalTreatmentToPatient(progressDTO);
        }catch (Exception e){
            log.error(e.getMessage());
            e.printStackTrace();
        }
        return BaseResponse.success();
    }


    /**
     * 管理端--确认回访
     */
    @ApiOperation("管理端--确认回访")
    @PostMapping(value = "/confirmReturnVisit")
    public BaseResponse confirmReturnVisit(@RequestBody ProgressDTO progressDTO){
        if(progressDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(progressDTO.getOrderId());
        // Return visit and phone consultation both check against FINISH, so either one is refused
        // once an order has reached it.
        if(dbOrderEntity==null || dbOrderEntity.getServiceProgress()>= ProgressStatusEnum.FINISH.getValue()){
            return BaseResponse.error("该订单已删除！");
        }
        orderService.confirmReturnVisit(progressDTO);
        try{
            //推送患者
            shortMessageManager.confirmReturnVisitToPatient(progressDTO);
            //微信推送
            shortMessageManager.finishPushWechat(progressDTO);
        }catch (Exception e){
            log.error(e.getMessage());
            e.printStackTrace();
        }
        return BaseResponse.success();
    }

    /**
     * 管理端--确认电话咨询
     */
    @ApiOperation("管理端--确认电话咨询")
    @PostMapping(value = "/confirmPhoneVisit")
    public BaseResponse confirmPhoneVisit(@RequestBody ProgressDTO progressDTO){
        if(progressDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(progressDTO.getOrderId());
        // Same FINISH check as confirmReturnVisit; phone consultations have their own service call
        // and messages.
        if(dbOrderEntity==null || dbOrderEntity.getServiceProgress()>= ProgressStatusEnum.FINISH.getValue()){
            return BaseResponse.error("该订单已删除！");
        }
        orderService.confirmPhoneVisit(progressDTO);
        try{
            //推送患者
            shortMessageManager.confirmPhoneVisitToPatient(progressDTO);
            //微信推送
            shortMessageManager.finishPhonePushWechat(progressDTO);
        }catch (Exception e){
            log.error(e.getMessage());
            e.printStackTrace();
        }
        return BaseResponse.success();
    }


    /**
     * 管理端--拒绝退款
     */
    @ApiOperation("管理端--拒绝退款")
    @PostMapping(value = "/refuseRefund")
    public BaseResponse refuseRefund(@RequestBody RefuseRefundDTO refuseRefundDTO){
        if(refuseRefundDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(refuseRefundDTO.getOrderId());
        if(dbOrderEntity==null){
            return BaseResponse.error("该订单已删除！");
        }
        // Unlike the progress steps, there is no serviceProgress check here; only the order's
        // existence is verified.
        orderService.refuseRefund(refuseRefundDTO);
        return BaseResponse.success();
    }


    @ApiOperation("查询预约挂号服务价格")
    @PostMapping(value = "/selectPrice")
    public BaseResponse<MyltServicePriceEntity> selectPrice(){

       // Takes no input and returns the one entity the service selects.
       final MyltServicePriceEntity myltServicePriceEntity = myltServicePriceService.selectPrice();
       return  BaseResponse.success(myltServicePriceEntity);
    }


    @ApiOperation("查询具有名医绿通服务的医院")
    @PostMapping(value = "/selectHospital")
    public BaseResponse<List<MyltHospitalEntity>> selectHospital(){

       final List<MyltHospitalEntity> list = myltHospitalService.selectHospital();
       return  BaseResponse.success(list);
    }

    @ApiOperation("查询具有一个地区下具有名医绿通服务的医院")
    @PostMapping(value = "/selectHospitalByArea")
    public BaseResponse<List<CityVo>> selectHospitalByArea(){
       // Returns hospitals grouped under CityVo entries, as opposed to the flat list from
       // selectHospital.
       final List<CityVo> list = myltHospitalService.selectHospitalByArea();
       return  BaseResponse.success(list);
    }

    @ApiOperation("心跳")
    @GetMapping(value = "/check_health")
    public BaseResponse checkHealth() {
        // The health response is built by the order service, so the check exercises that bean
        // rather than just this controller.
        return orderService.checkHealth();
    }

}
