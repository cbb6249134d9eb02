/*
 * Handles payment and refund traffic: creating a trade, receiving the payment callback, confirming
 * a refund, and receiving the refund callback. The payment callback is the involved path. The
 * merchant's key is looked up from the callback's merchant code and this node's business system
 * sequence, then the signature is checked. Only a callback whose return and result codes both
 * equal the success value goes further. Notifications are then sent for whichever matching order
 * type exists, and orderPayManage.orderNotify handles the callback. Trade creation and refund
 * handling are delegated with little local logic.
 */
package com.tormeria.mylt.controller;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.config.NodeConfig;
import com.tormeria.mylt.enums.PayStatusEnum;
import com.tormeria.mylt.manage.OrderPayManage;
import com.tormeria.mylt.manage.ShortMessageManager;
import com.tormeria.mylt.mapper.ServiceMerchantConfigMapper;
import com.tormeria.mylt.pojo.dto.ConfirmRefundDTO;
import com.tormeria.mylt.pojo.dto.pay.PayOrderDtoReq;
import com.tormeria.mylt.pojo.dto.pay.RefundNotifyVo;
import com.tormeria.mylt.pojo.dto.pay.ResponseNotifyRestVo;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.ServiceMerchantConfigEntity;
import com.tormeria.mylt.service.ExpertVisitOrderService;
import com.tormeria.mylt.service.MyltOrderService;
import com.tormeria.mylt.utils.SignUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 支付交易和退款交易
 */
@RestController
@RequestMapping(value = "/api/order/pay")
@Api(tags = "支付api接口")
public class OrderPayController {

    private static final Logger log = LoggerFactory.getLogger(OrderPayController.class);

    @Autowired
    private OrderPayManage orderPayManage;
    @Autowired
    private MyltOrderService orderService;
    @Autowired
    private ShortMessageManager shortMessageManager;
    @Autowired
    private ExpertVisitOrderService expertVisitOrderService;
    @Autowired
    private TaskExecutor taskExecutor;
    /**
     * Stores the per-merchant signing key used to verify callbacks.
     */
    @Autowired
    private ServiceMerchantConfigMapper serviceMerchantConfigMapper;
    /**
     * Supplies the business system sequence that, together with the merchant code, picks a
     * merchant config row.
     */
    @Autowired
    private NodeConfig nodeConfig;




    @ApiOperation(value = "创建支付交易", notes = "创建交易")
    @PostMapping(value = "/v1/createTrade")
    public BaseResponse<?> createTrade(@RequestBody @Validated PayOrderDtoReq payOrderDtoReq,
                                       BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            // Only the first field error's message is returned, even when several fields fail
            // validation.
            return BaseResponse.error(bindingResult.getFieldError().getDefaultMessage());
        }
        return orderPayManage.createTrade(payOrderDtoReq);
    }

    /**
     * 支付回调
     * @param responseNotifyRestVo 回调参数
     * @return 接口
     */
    @ApiOperation(value = "支付回调", notes = "支付回调")
    @PostMapping(value = "/v1/notifyurl")
    public BaseResponse<String> notifyurl(@RequestBody ResponseNotifyRestVo responseNotifyRestVo){
        log.info("======>>进入了支付回调,回调的信息是:{}",responseNotifyRestVo.toString());

        //根据商户号获取到密匙
        ServiceMerchantConfigEntity serviceMerchantConfigEntity = serviceMerchantConfigMapper.
                selectByMerSeqAndSysSeq(responseNotifyRestVo.getMchCode(),nodeConfig.getBizSysSeq());
        if(null != serviceMerchantConfigEntity){
            // The signature is computed over a key-value map built from the callback object and
            // checked with the merchant's applyKey; a mismatch stops processing before any order
            // is touched.
            Map<String, String> params = SignUtil.getKeyAndValue(responseNotifyRestVo);
            boolean signValid = SignUtil.checkSign(params, serviceMerchantConfigEntity.getApplyKey());
            if (signValid) {
                // 处理业务逻辑
                if(PayStatusEnum.SUCCESS.getValue().equals(responseNotifyRestVo.getReturnCode())
                    && PayStatusEnum.SUCCESS.getValue().equals(responseNotifyRestVo.getResultCode())){
                    log.info("====订单支付成功，支付信息是:{}",responseNotifyRestVo.toString());
                    //支付成功推送微信公众号消息（重复的通知，订单已记下这笔交易，不再推送）
                    String dealTradeNo = responseNotifyRestVo.getDealTradeNo();
                    try{
                        //订单微信公众号推送
                        MyltOrderEntity myltOrderEntity = orderService.getByViewId(responseNotifyRestVo.getOutTradeNo());
                        // A message is sent only when the callback's deal trade number differs
                        // from the one already stored on the order. A null number always triggers
                        // a send. This check runs before orderNotify is called.
                        if (myltOrderEntity!=null && (dealTradeNo == null || !dealTradeNo.equals(myltOrderEntity.getDealTradeNo()))){
                            shortMessageManager.pushToWechat(myltOrderEntity.getViewId(),myltOrderEntity.getAppCode());
                        }
                        //专家出诊订单
                        ExpertVisitOrder expertVisitOrder = expertVisitOrderService.getByViewId(responseNotifyRestVo.getOutTradeNo());
                        if (expertVisitOrder!=null && (dealTradeNo == null || !dealTradeNo.equals(expertVisitOrder.getDealTradeNo()))){
                            // The expert visit message goes through the executor while the WeChat
                            // push above runs inline.
                            taskExecutor.execute(()->shortMessageManager.expertVisitPayed(expertVisitOrder.getId()));
                        }
                    }catch (Exception e){
                        // Message errors are swallowed so that orderNotify below still runs for a
                        // verified successful payment.
                        e.printStackTrace();
                    }

                    // The callback's response comes from orderNotify, which receives the verified
                    // merchant config.
                    return orderPayManage.orderNotify(responseNotifyRestVo, serviceMerchantConfigEntity);
                }else{
                    return BaseResponse.error(PayStatusEnum.FAIL.getValue());
                }
            }else{
                return BaseResponse.error("验签失败，支付回调信息可能被篡改");
            }
        }
        // Reached when no merchant config matches the code and system sequence; the signature is
        // never checked in that case.
        return BaseResponse.error("业务配置信息为空，支付回调失败");
    }


    /**
     * 管理端--确认退款
     * @param confirmRefundDTO
     */
    @ApiOperation("管理端--确认退款")
    @PostMapping(value = "/confirmRefund")
    public BaseResponse confirmRefund(@RequestBody ConfirmRefundDTO confirmRefundDTO) {
        if(confirmRefundDTO.getOrderId()==null){
            return BaseResponse.error(IError.PARAM_CHECK_FAILD);
        }
        MyltOrderEntity dbOrderEntity = orderService.selectById(confirmRefundDTO.getOrderId());
        if(dbOrderEntity==null){
            // Unlike the order controller, a missing order is reported with DATA_NOT_EXIST.
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        orderService.confirmRefund(confirmRefundDTO);

        return BaseResponse.success();
    }

    /**
     * 退款回调
     * @param refundNotifyVo
     */
    @ApiOperation(value = "退款回调", notes = "退款回调")
    @PostMapping(value = "/v1/refundNotify")
    public BaseResponse<String> refund(@RequestBody RefundNotifyVo refundNotifyVo){
        // The refund callback is handed over unchanged; this method does no signature or status
        // check of its own.
        return orderService.refundNotify(refundNotifyVo);
    }
}
