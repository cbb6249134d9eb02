/*
 * Starts payment for an order and applies the payment gateway's completion notice to it.
 * createTrade looks up the view id in two order tables, builds one common order view, rejects
 * orders already paid, and hands it to callPayServer. callPayServer signs a create-order request
 * with the business config's apply key, posts it to the pay site and returns the gateway's data
 * object, which the client uses to launch payment. orderNotify later takes the gateway's notice,
 * skips notices whose deal trade number is already on the order, advances the order and service
 * progress, inserts a progress record and writes a pay bill, all in one transaction that rolls
 * back on any exception.
 */
package com.tormeria.mylt.manage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.common.constants.BusinessConstant;
import com.tormeria.mylt.common.constants.URLConstant;
import com.tormeria.mylt.config.NodeConfig;
import com.tormeria.mylt.enums.OrderStatusEnum;
import com.tormeria.mylt.enums.OrderTypeEnum;
import com.tormeria.mylt.enums.PayChannelEnum;
import com.tormeria.mylt.enums.PayStatusEnum;
import com.tormeria.mylt.enums.PayTypeEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.enums.ServiceBillTypeEnum;
import com.tormeria.mylt.enums.ServicePayBillStatusEnum;
import com.tormeria.mylt.exception.BusinessException;
import com.tormeria.mylt.mapper.ExpertVisitOrderMapper;
import com.tormeria.mylt.mapper.MyltOrderMapper;
import com.tormeria.mylt.mapper.MyltServiceProgressMapper;
import com.tormeria.mylt.mapper.ServiceMerchantConfigMapper;
import com.tormeria.mylt.mapper.ServicePayBillMapper;
import com.tormeria.mylt.pojo.dto.pay.CreateOrderDto;
import com.tormeria.mylt.pojo.dto.pay.PayOrderDtoReq;
import com.tormeria.mylt.pojo.dto.pay.ResponseNotifyRestVo;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;
import com.tormeria.mylt.pojo.entity.MyltMerchantConfigEntity;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.MyltServiceProgressEntity;
import com.tormeria.mylt.pojo.entity.ServiceMerchantConfigEntity;
import com.tormeria.mylt.pojo.entity.ServicePayBillEntity;
import com.tormeria.mylt.service.MyltMerchantConfigService;
import com.tormeria.mylt.utils.HttpUtils;
import com.tormeria.mylt.utils.SignUtil;
import com.tormeria.mylt.utils.StringUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean whose fields are only injected collaborators, so each method works only on its
 * arguments and the database.
 */
@Service
public class OrderPayManage {
    private static final Logger log = LoggerFactory.getLogger(OrderPayManage.class);
    /**
     * 服务节点配置
     */
    @Autowired
    private NodeConfig nodeConfig;
    /**
     * General order table, looked up by view id; both createTrade and orderNotify search it first.
     */
    @Autowired
    private MyltOrderMapper myltOrderMapper;

    /**
     * 服务进度
     */
    @Autowired
    private MyltServiceProgressMapper progressMapper;
    /**
     * 微信支付商户配置
     */
    @Autowired
    private MyltMerchantConfigService myltMerchantConfigService;
    /**
     * Second order table, used only when the view id is not found among general orders.
     */
    @Autowired
    private ExpertVisitOrderMapper expertVisitOrderMapper;

    /**
     * Resolves the business config, whose merchant seq becomes the apply code and whose apply key
     * signs the create-order request.
     */
    @Autowired
    private ServiceMerchantConfigMapper serviceMerchantConfigMapper;


    /**
     * Receives one pay bill row for each notice that gets past the duplicate check.
     */
    @Autowired
    private ServicePayBillMapper servicePayBillMapper;


    /**
     * Returns error responses rather than throwing in three cases: the order is missing from both
     * tables, the mini-program channel has no openId, or the status is already at or past
     * WAITING_SERVICE.
     */
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<JSONObject> createTrade(PayOrderDtoReq payOrderDtoReq) {

         // Starts as an empty entity and is then either replaced or filled in, so it is non-null
         // from here on.
         MyltOrderEntity orderEntity = new MyltOrderEntity();
         MyltOrderEntity myltOrderEntity =  myltOrderMapper.getByViewId(payOrderDtoReq.getViewId());
        // Both tables are queried every time; when a view id exists in both, the general order
        // wins.
        ExpertVisitOrder expertVisitOrder = expertVisitOrderMapper.getByViewId(payOrderDtoReq.getViewId());
        if (myltOrderEntity == null) {
            if (expertVisitOrder == null) {
                return BaseResponse.error("选择的订单不存在，请检查订单编号是否正确!");
            }
            // An expert visit order is copied into a general order entity carrying only id,
            // status, price and app code and is typed TYPE_ZJCZ, so callPayServer can treat both
            // kinds alike; other fields stay unset.
            orderEntity.setId(expertVisitOrder.getId());
            orderEntity.setStatus(expertVisitOrder.getStatus());
            orderEntity.setPrice(expertVisitOrder.getPrice());
            orderEntity.setAppCode(expertVisitOrder.getAppCode());
            orderEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
        }else{
            orderEntity = myltOrderEntity;
        }
        // The openId check applies only to the mini-program channel, compared case-insensitively;
        // other channels continue without it.
        if(PayChannelEnum.WX_XCX.getValue().equalsIgnoreCase(payOrderDtoReq.getPayChannel())){
            if(StringUtil.isEmpty(payOrderDtoReq.getOpenId())){
                return BaseResponse.error("微信小程序支付时openId不能为空！");
            }
        }

        // Relies on status values being ordered: any status numerically at or above
        // WAITING_SERVICE is treated as paid or expired.
        if (orderEntity != null && orderEntity.getStatus() >= OrderStatusEnum.WAITING_SERVICE.getValue()) {
            return BaseResponse.error("此订单已支付或已过期");
        }
        log.info("订单信息:{}",payOrderDtoReq.toString());
        return callPayServer(orderEntity, payOrderDtoReq);

    }


    /**
     * 根据订单调取支付服务,返回给C端拉起支付的参数
     * @param myltOrder
     * @param payOrderDtoReq
     * @return
     */
    public BaseResponse<JSONObject> callPayServer(MyltOrderEntity myltOrder, PayOrderDtoReq payOrderDtoReq) {

        String respStr = "";
        log.info("============订单数据"+myltOrder.toString());
        // The pay site base and the create-order path are joined as they are, with no separator
        // added.
        String url = new StringBuffer(nodeConfig.getPaySite()).append(URLConstant.PAY_CREATE_ORDER).toString();
        // The order's app code selects the merchant config; for expert visit orders it is the app
        // code copied in createTrade.
        MyltMerchantConfigEntity myltMerchantConfigEntity = myltMerchantConfigService.getByAppCode(myltOrder.getAppCode());
        if (null == myltMerchantConfigEntity) {
            return BaseResponse.error("商户配置表信息为空，支付失败");
        }

        //获取业务配置
        ServiceMerchantConfigEntity serviceMerchantConfigEntity = serviceMerchantConfigMapper.
                selectByMerSeqAndSysSeq(myltMerchantConfigEntity.getMerchantSeq(), nodeConfig.getBizSysSeq());
        // The lookup uses the merchant config's merchant seq together with the biz system seq from
        // node config.
        if(null == serviceMerchantConfigEntity){
            return BaseResponse.error("查询业务配置信息为空，支付失败");
        }

        CreateOrderDto createOrderDto = new CreateOrderDto();
        // The pay channel field is always WeChat pay; the request's channel only chooses the pay
        // type below.
        createOrderDto.setPayChannel(PayTypeEnum.WECHAT_PAY.getValue());
        System.out.println(PayChannelEnum.WX_XCX.getValue());
        // Mini-program requests pay by JSAPI with the openId as user sign; any other channel gets
        // the APP pay type and no user sign.
        if(PayChannelEnum.WX_XCX.getValue().equalsIgnoreCase(payOrderDtoReq.getPayChannel())){
            createOrderDto.setUserSign(payOrderDtoReq.getOpenId());
            createOrderDto.setPayType(BusinessConstant.JSAPI_PAY_TYPE);
        }else{
            createOrderDto.setPayType(BusinessConstant.APP_PAY_TYPE);
        }
        log.info("==============myltMerchantConfigEntity"+ JSON.toJSONString(myltMerchantConfigEntity));

        createOrderDto.setMchCode(myltMerchantConfigEntity.getMerchantSeq());
        // The view id becomes the out trade number, which orderNotify later uses to find the order
        // again.
        createOrderDto.setOutTradeNo(payOrderDtoReq.getViewId());
        // Total and actual amounts are both the order price, so no discount is applied here.
        createOrderDto.setTotalAmount(myltOrder.getPrice());
        createOrderDto.setActuallyAmount(myltOrder.getPrice());
        // The service code comes from the merchant config's biz system seq, while the config
        // lookup above used the one from node config.
        createOrderDto.setServiceCode(myltMerchantConfigEntity.getBizSysSeq());
        createOrderDto.setProductInfo("名医绿通");
        // A fresh nonce is generated on every call, so two otherwise equal requests carry
        // different signatures.
        createOrderDto.setNonceStr(SignUtil.getNonceStr());
        createOrderDto.setApplyCode(serviceMerchantConfigEntity.getMerchantSeq());
        createOrderDto.setPayNotifyUrl(nodeConfig.getPayNotifyUrl());
        // The field map is taken before the sign is set, so the sign is not part of its own input;
        // a field set after this line would fall outside the signature.
        Map<String, String> map = SignUtil.getKeyAndValue(createOrderDto);
        String sign = SignUtil.createSign(map, serviceMerchantConfigEntity.getApplyKey());
        createOrderDto.setSign(sign);
        try {
            log.info("预支付的请求url是:{}=========请求参数是:{}", url, JSON.toJSONString(createOrderDto));
            // The signed DTO is posted as a UTF-8 JSON body.
            respStr = HttpUtils.doPost(url, JSON.toJSONString(createOrderDto), Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
            log.info("请求预支付的响应结果是:{}", respStr);
            // Success means the gateway's code equals the code BaseResponse.success() carries and
            // a data object is present; for example, a success code with null data still returns
            // an error carrying the gateway's msg.
            String code = JSON.parseObject(respStr).getString("code");
            if (BaseResponse.success().getCode().equals(code) && JSON.parseObject(respStr).getJSONObject("data") != null) {
                return BaseResponse.success(JSON.parseObject(respStr).getJSONObject("data"));
            } else {
                return BaseResponse.error(JSON.parseObject(respStr).getString("msg"));
            }
        } catch (IOException e) {
            // Only IOException is caught here; a body that does not parse as JSON escapes as a
            // runtime exception.
            log.error(e.getMessage(), e);
            return BaseResponse.error("支付服务调用异常，支付失败");
        }
    }

    /**
     * Takes the gateway notice and an already resolved business config, and returns the SUCCESS
     * pay status value on both the duplicate path and the normal path.
     */
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<String> orderNotify(ResponseNotifyRestVo responseNotifyRestVo, ServiceMerchantConfigEntity serviceMerchantConfigEntity) {
        MyltOrderEntity myltOrderEntity = myltOrderMapper.getByViewId(responseNotifyRestVo.getOutTradeNo());
        ExpertVisitOrder expertVisitOrder = expertVisitOrderMapper.getByViewId(responseNotifyRestVo.getOutTradeNo());
        // 重复的支付通知：订单已记下这笔交易，不再改状态、记进度和账单
        String dealTradeNo = responseNotifyRestVo.getDealTradeNo();
        // && binds tighter than ||, so this reads as: a deal trade number is present and it
        // matches either the general order or the expert visit order; a null deal trade number
        // never counts as a duplicate.
        if (dealTradeNo != null && (myltOrderEntity != null && dealTradeNo.equals(myltOrderEntity.getDealTradeNo())
                || expertVisitOrder != null && dealTradeNo.equals(expertVisitOrder.getDealTradeNo()))) {
            return BaseResponse.success(PayStatusEnum.SUCCESS.getValue());
        }
        // General orders take precedence; the expert visit branch runs only when no general order
        // has this out trade number.
        if(myltOrderEntity != null) {
            log.info("============订单信息" + myltOrderEntity.toString());
            // General orders move to WAITING_SERVICE with progress MATCHING_TO_BE_CONFIRMED,
            // except TYPE_DHZX orders, which get RESERVATIONS_TO_BE_CONFIRMED.
            myltOrderEntity.setStatus(OrderStatusEnum.WAITING_SERVICE.getValue());
            myltOrderEntity.setPaymentTime(responseNotifyRestVo.getPayTime());
            myltOrderEntity.setServiceProgress(ProgressStatusEnum.MATCHING_TO_BE_CONFIRMED.getValue());
            if (OrderTypeEnum.TYPE_DHZX.getValue() == myltOrderEntity.getType()) {
                myltOrderEntity.setServiceProgress(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
            }
            // Storing the deal trade number makes a repeat of this same notice take the early
            // return above.
            myltOrderEntity.setDealTradeNo(responseNotifyRestVo.getDealTradeNo());
            myltOrderMapper.updateById(myltOrderEntity);
            MyltServiceProgressEntity myltServiceProgressEntity = new MyltServiceProgressEntity();

            myltServiceProgressEntity.setServiceProgress(myltOrderEntity.getServiceProgress());
            myltServiceProgressEntity.setHospitalId(myltOrderEntity.getHospitalId());
            myltServiceProgressEntity.setOrderId(myltOrderEntity.getId());
            myltServiceProgressEntity.setHospitalName(myltOrderEntity.getHospitalName());
            myltServiceProgressEntity.setStatus(1);
            // The same type rule as for the order is applied again, so the progress record matches
            // the order's new progress.
            myltServiceProgressEntity.setServiceProgress(ProgressStatusEnum.MATCHING_TO_BE_CONFIRMED.getValue());
            if (OrderTypeEnum.TYPE_DHZX.getValue() == myltOrderEntity.getType()) {
                myltServiceProgressEntity.setServiceProgress(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
            }
            myltServiceProgressEntity.setType(myltOrderEntity.getType());
            myltServiceProgressEntity.setExpertFirstDepId(myltOrderEntity.getExpertFirstDepId());
            myltServiceProgressEntity.setExpertFirstDepName(myltOrderEntity.getExpertFirstDepName());
            myltServiceProgressEntity.setExpertSecondDepId(myltOrderEntity.getExpertSecondDepId());
            myltServiceProgressEntity.setExpertSecondDepName(myltOrderEntity.getExpertSecondDepName());
            myltServiceProgressEntity.setIntentionTime(myltOrderEntity.getIntentionTime());

            progressMapper.insert(myltServiceProgressEntity);

            log.info("======>订单:{}====支付回调成功", responseNotifyRestVo.getOutTradeNo());
        }else{

            // Throwing rolls back the transaction; no row has been written yet at this point.
            if (expertVisitOrder == null) {
                throw new BusinessException("支付回调查询订单发生异常！");
            }
            log.info("============订单信息" + expertVisitOrder.toString());
            // Expert visit orders skip WAITING_SERVICE and go straight to IN_SERVICE with progress
            // EXPERT_UN_VISIT.
            expertVisitOrder.setStatus(OrderStatusEnum.IN_SERVICE.getValue());
            expertVisitOrder.setPaymentTime(responseNotifyRestVo.getPayTime());
            expertVisitOrder.setServiceProgress(ProgressStatusEnum.EXPERT_UN_VISIT.getValue());
            expertVisitOrder.setDealTradeNo(responseNotifyRestVo.getDealTradeNo());
            expertVisitOrderMapper.update(expertVisitOrder);
            MyltServiceProgressEntity myltServiceProgressEntity = new MyltServiceProgressEntity();
            myltServiceProgressEntity.setServiceProgress(expertVisitOrder.getServiceProgress());
            // Hospital and department details come from the order's apply-side fields.
            myltServiceProgressEntity.setHospitalId(expertVisitOrder.getApplyHospitalId());
            myltServiceProgressEntity.setHospitalName(expertVisitOrder.getApplyHospitalName());
            myltServiceProgressEntity.setOrderId(expertVisitOrder.getId());
            myltServiceProgressEntity.setStatus(1);
            myltServiceProgressEntity.setServiceProgress(ProgressStatusEnum.EXPERT_UN_VISIT.getValue());
            myltServiceProgressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
            myltServiceProgressEntity.setExpertFirstDepId(expertVisitOrder.getApplyFirstDepId());
            myltServiceProgressEntity.setExpertFirstDepName(expertVisitOrder.getApplyFirstDepName());
            myltServiceProgressEntity.setExpertSecondDepId(expertVisitOrder.getApplySecondDepId());
            myltServiceProgressEntity.setExpertSecondDepName(expertVisitOrder.getApplySecondDepName());
            myltServiceProgressEntity.setIntentionTime(expertVisitOrder.getIntentionTime());
            progressMapper.insert(myltServiceProgressEntity);
            log.info("======>订单:{}====支付回调成功", responseNotifyRestVo.getOutTradeNo());

        }

        // 生成账单流水
        ServicePayBillEntity servicePayBillEntity = new ServicePayBillEntity();
        // Written for either branch after the order update and in the same transaction, so a
        // failed insert also undoes the order change.
        servicePayBillEntity.setBillType(ServiceBillTypeEnum.PAY_BILL.getValue());
        servicePayBillEntity.setStatus(ServicePayBillStatusEnum.PAID.getValue());
        // The config's app code fills both the app code and the organ id.
        servicePayBillEntity.setAppCode(serviceMerchantConfigEntity.getAppCode());
        servicePayBillEntity.setOrganId(serviceMerchantConfigEntity.getAppCode());
        servicePayBillEntity.setWorkServiceCode(serviceMerchantConfigEntity.getBizSysSeq());
        servicePayBillEntity.setApplyCode(serviceMerchantConfigEntity.getMerchantSeq());
        servicePayBillEntity.setPayChannel(responseNotifyRestVo.getPayChannel());
        servicePayBillEntity.setTradeTime(responseNotifyRestVo.getPayTime());
        servicePayBillEntity.setTradeNo(responseNotifyRestVo.getTradeNo());
        servicePayBillEntity.setOutTradeNo(responseNotifyRestVo.getOutTradeNo());
        // The trade status holds the notice's error code.
        servicePayBillEntity.setTradeStatus(responseNotifyRestVo.getErrCode());
        // Order and deal amounts are both the notice total converted to double; a null total
        // throws here and rolls back the whole notice.
        servicePayBillEntity.setOrderAmount(responseNotifyRestVo.getTotalAmount().doubleValue());
        servicePayBillEntity.setDealAmount(responseNotifyRestVo.getTotalAmount().doubleValue());
        // Joins app code, organ name and biz system seq with underscores; for example, A, Org and
        // S give A_Org_S.
        servicePayBillEntity.setServiceCode(serviceMerchantConfigEntity.getAppCode() + "_" + serviceMerchantConfigEntity.getOrganName() + "_" + serviceMerchantConfigEntity.getBizSysSeq());
        servicePayBillEntity.setDealTradeNo(responseNotifyRestVo.getDealTradeNo());
        servicePayBillMapper.insertSelective(servicePayBillEntity);

        // Returns the same value as the duplicate path, so the gateway gets an identical reply
        // whether or not the notice was applied.
        return BaseResponse.success(PayStatusEnum.SUCCESS.getValue());

    }

}
