/*
 * Service layer for medical-service orders. It creates unpaid orders, moves them through service
 * steps, sends refund requests, handles the pay service's refund callback, and builds paged lists
 * and detail views. Each state change writes two things: the order row's status and
 * serviceProgress fields through MyltOrderMapper, and a new row in the progress table through
 * MyltServiceProgressMapper. The progress table therefore serves as a history, while the order row
 * holds the current step. The confirm methods are meant to run in step order: info match,
 * appointment result, treatment completed, then return visit or phone visit. Each one loads the
 * order by id first. A refund spans two calls: confirmRefund signs and posts a request to the pay
 * site, and refundNotify later receives the signed result and records the refund bill.
 */
package com.tormeria.mylt.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.common.constants.URLConstant;
import com.tormeria.mylt.config.NodeConfig;
import com.tormeria.mylt.enums.OrderStatusEnum;
import com.tormeria.mylt.enums.OrderTypeEnum;
import com.tormeria.mylt.enums.PayStatusEnum;
import com.tormeria.mylt.enums.PayTypeEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.enums.ReturnCodeEnum;
import com.tormeria.mylt.enums.ServiceBillTypeEnum;
import com.tormeria.mylt.enums.ServicePayBillStatusEnum;
import com.tormeria.mylt.exception.BusinessException;
import com.tormeria.mylt.manage.AppProgressManage;
import com.tormeria.mylt.manage.ShortMessageManager;
import com.tormeria.mylt.manage.WebProgressManage;
import com.tormeria.mylt.mapper.ExpertVisitOrderMapper;
import com.tormeria.mylt.mapper.MyltHospitalMapper;
import com.tormeria.mylt.mapper.MyltMerchantConfigMapper;
import com.tormeria.mylt.mapper.MyltOrderMapper;
import com.tormeria.mylt.mapper.MyltServiceProgressMapper;
import com.tormeria.mylt.mapper.ServiceMerchantConfigMapper;
import com.tormeria.mylt.mapper.ServicePayBillMapper;
import com.tormeria.mylt.pojo.dto.ConfirmRefundDTO;
import com.tormeria.mylt.pojo.dto.MyltOrderDto;
import com.tormeria.mylt.pojo.dto.OrderQuery;
import com.tormeria.mylt.pojo.dto.OrderVoQuery;
import com.tormeria.mylt.pojo.dto.ProgressDTO;
import com.tormeria.mylt.pojo.dto.RefuseRefundDTO;
import com.tormeria.mylt.pojo.dto.pay.RefundNotifyVo;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;
import com.tormeria.mylt.pojo.entity.MyltMerchantConfigEntity;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.MyltServiceProgressEntity;
import com.tormeria.mylt.pojo.entity.ServiceMerchantConfigEntity;
import com.tormeria.mylt.pojo.entity.ServicePayBillEntity;
import com.tormeria.mylt.pojo.vo.AppOrderDetailVo;
import com.tormeria.mylt.pojo.vo.AppOrderVo;
import com.tormeria.mylt.pojo.vo.NoticeTag;
import com.tormeria.mylt.pojo.vo.OrderApplicationInfoVo;
import com.tormeria.mylt.pojo.vo.OrderDetailVo;
import com.tormeria.mylt.pojo.vo.OrderPageVo;
import com.tormeria.mylt.pojo.vo.ProgressResVO;
import com.tormeria.mylt.pojo.vo.ProgressVo;
import com.tormeria.mylt.pojo.vo.RequestRefundOrderVo;
import com.tormeria.mylt.pojo.vo.ResultVo;
import com.tormeria.mylt.pojo.vo.WebProgressVo;
import com.tormeria.mylt.service.MyltOrderService;
import com.tormeria.mylt.utils.BeanUtil;
import com.tormeria.mylt.utils.DateUtils;
import com.tormeria.mylt.utils.GenSeqUtils;
import com.tormeria.mylt.utils.HttpUtils;
import com.tormeria.mylt.utils.PageUtil;
import com.tormeria.mylt.utils.SignUtil;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单表
 */
@Service
public class MyltOrderServiceImpl implements MyltOrderService {

    /**
     * Shared logger; refund URLs, request payloads, responses and callback payloads are written
     * here at info or error level.
     */
    private static final Logger log = LoggerFactory.getLogger(MyltOrderServiceImpl.class);
    @Autowired
    private MyltOrderMapper myltOrderMapper;

    @Autowired
    private MyltServiceProgressMapper progressMapper;

    /**
     * Supplies the pay site base URL, the refund notify URL and the business system sequence,
     * which together with a merchant sequence selects the signing configuration.
     */
    @Autowired
    private NodeConfig nodeConfig;

    @Autowired
    private MyltHospitalMapper myltHospitalMapper;

    @Autowired
    private WebProgressManage webProgressManage;

    @Autowired
    private ShortMessageManager shortMessageManager;

    @Autowired
    private AppProgressManage appProgressManage;

    @Autowired
    private ExpertVisitOrderMapper expertVisitOrderMapper;

    /**
     * Queried by merchant sequence plus this node's business system sequence; the row found
     * supplies the applyKey that signs refund requests and checks refund callbacks.
     */
    @Autowired
    private ServiceMerchantConfigMapper serviceMerchantConfigMapper;

    @Autowired
    private ServicePayBillMapper servicePayBillMapper;

    /**
     * Maps an order's appCode to its merchant configuration, the first lookup in confirmRefund's
     * key chain.
     */
    @Autowired
    private MyltMerchantConfigMapper myltMerchantConfigMapper;

    /**
     * Plain insert with no progress row; saveMyltOrder is the path that also records the initial
     * UN_PAY progress step.
     */
    @Override
    public int insert(MyltOrderEntity myltOrderEntity) {
        return myltOrderMapper.insert(myltOrderEntity);
    }

    /**
     * Loads the order and, when found, decorates it with two progress snapshots. matchingInfo
     * comes from the RESERVATIONS_TO_BE_CONFIRMED step. appointmentResult comes from the FINISH
     * step for TYPE_YYGH orders and from TREATMENT_TO_BE_CONFIRMED for every other type. Returns
     * null unchanged when no order has the id.
     */
    @Override
    public MyltOrderEntity selectById(Long id) {
        MyltOrderEntity orderEntity = myltOrderMapper.selectById(id);
        if (orderEntity != null) {
            ProgressResVO matchingInfo = progressMapper.getProgressResVO(orderEntity.getId(), ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
            orderEntity.setMatchingInfo(matchingInfo);
            // The step differs by type because confirmAppointmentResult writes a TYPE_YYGH order's
            // appointment row at FINISH, but writes other types' appointment rows at
            // TREATMENT_TO_BE_CONFIRMED.
            ProgressResVO appointmentResult = progressMapper.getProgressResVO(orderEntity.getId(), OrderTypeEnum.TYPE_YYGH.getValue().equals(orderEntity.getType()) ? ProgressStatusEnum.FINISH.getValue() : ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
            orderEntity.setAppointmentResult(appointmentResult);
        }
        return orderEntity;
    }

    @Override
    public int updateById(MyltOrderEntity myltOrderEntity) {
        return myltOrderMapper.updateById(myltOrderEntity);
    }

    /**
     * Builds the admin list page from three queries run with the same filter: the paged rows, the
     * completed order count and the receivable amount. The count and amount queries run after
     * PageHelper has been consumed, so they are not limited to the current page.
     */
    @Override
    public OrderPageVo getOrderPage(OrderQuery orderQuery) {
        OrderPageVo orderPageVo = new OrderPageVo();
        PageResult<MyltOrderEntity> pageResult = getPage(orderQuery);
        orderPageVo.setPageResult(pageResult);
        Long completedOrderTotalNum = getCompletedOrderTotalNum(orderQuery);
        orderPageVo.setCompletedOrderTotalNum(completedOrderTotalNum);

        BigDecimal amountReceivable = getAmountReceivable(orderQuery);
        orderPageVo.setAmountReceivable(amountReceivable);
        return orderPageVo;
    }


    @Override
    public PageResult<MyltOrderEntity> getPage(OrderQuery orderQuery) {
        // PageHelper pages only the next MyBatis query on this thread, so findByQuery must stay
        // the first query after startPage; the per-order progress lookups below are then unpaged.
        PageHelper.startPage(orderQuery.getPageNum(), orderQuery.getPageSize());
        List<MyltOrderEntity> orderEntityList = myltOrderMapper.findByQuery(orderQuery);
        // Each order on the page costs two extra progress queries, one for matchingInfo and one
        // for appointmentResult, using the same step choice as selectById.
        if (orderEntityList != null && orderEntityList.size() > 0) {
            for (MyltOrderEntity orderEntity : orderEntityList) {
                ProgressResVO matchingInfo = progressMapper.getProgressResVO(orderEntity.getId(), ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
                orderEntity.setMatchingInfo(matchingInfo);
                if (OrderTypeEnum.TYPE_YYGH.getValue().equals(orderEntity.getType())) {
                    ProgressResVO appointmentResult = progressMapper.getProgressResVO(orderEntity.getId(), ProgressStatusEnum.FINISH.getValue());
                    orderEntity.setAppointmentResult(appointmentResult);
                } else {
                    ProgressResVO appointmentResult = progressMapper.getProgressResVO(orderEntity.getId(), ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
                    orderEntity.setAppointmentResult(appointmentResult);
                }

            }
        }
        // PageInfo reads page number, size and total from the PageHelper result list; total counts
        // rows across all pages and is narrowed to int for PageResult.
        PageInfo<MyltOrderEntity> pageInfo = new PageInfo<>(orderEntityList);
        PageResult<MyltOrderEntity> pageResult = new PageResult<>();
        pageResult.setPageNum(pageInfo.getPageNum());
        pageResult.setPageSize(pageInfo.getPageSize());
        Long total = pageInfo.getTotal();
        pageResult.setTotal(total.intValue());
        pageResult.setTotalPages(pageInfo.getPages());
        pageResult.setContent(orderEntityList);
        return pageResult;
    }

    @Override
    public Long getCompletedOrderTotalNum(OrderQuery orderQuery) {
        return myltOrderMapper.getCompletedOrderTotalNum(orderQuery);
    }

    @Override
    public BigDecimal getAmountReceivable(OrderQuery orderQuery) {
        return myltOrderMapper.getAmountReceivable(orderQuery);
    }

    /**
     * Persists the caller's refund application fields on the order as given, then appends a
     * REFUNDS_TO_BE_AUDITED progress row marked as an app-side request. Both writes share one
     * transaction. The order's own status and serviceProgress are whatever the caller already set
     * on dbOrderEntity.
     */
    @Override
    @Transactional
    public void applyRefund(MyltOrderEntity dbOrderEntity) {
        //更新用户的申请信息
        updateById(dbOrderEntity);
        //添加进度表
        MyltServiceProgressEntity progressEntity = new MyltServiceProgressEntity();

        progressEntity.setStatus(1);
        progressEntity.setType(dbOrderEntity.getType());
        progressEntity.setOrderId(dbOrderEntity.getId());
        progressEntity.setServiceProgress(ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue());
        progressEntity.setRemarkContent("app端申请退款");
        progressMapper.insert(progressEntity);

    }

    /**
     * Marks the order and its progress rows deleted within one transaction, so the two updates
     * commit together.
     */
    @Override
    @Transactional
    public void deleteOrderById(Long orderId) {
        //逻辑删除订单
        myltOrderMapper.logicalDeleteById(orderId);
        //逻辑删除订单进度
        progressMapper.logicalDeleteByOrderId(orderId);
    }

    @Override
    public OrderApplicationInfoVo getOrderApplicationInfo(Long orderId) {
        // Copies the raw order row onto OrderApplicationInfoVo; it reads through the mapper
        // directly, so the progress lookups done by selectById are skipped.
        MyltOrderEntity orderEntity = myltOrderMapper.selectById(orderId);
        return BeanUtil.copyProperties(orderEntity, OrderApplicationInfoVo.class);
    }

    /**
     * First service step. The order moves to WAITING_SERVICE, or to IN_SERVICE for TYPE_YYGH, at
     * RESERVATIONS_TO_BE_CONFIRMED. The matching details from the DTO are then stored as a
     * progress row. Requires an existing order id.
     */
    @Override
    @Transactional
    public void confirmInfoMatch(ProgressDTO progressDTO) {
        //首先处理订单项
        MyltOrderEntity orderEntity = selectById(progressDTO.getOrderId());
        orderEntity.setStatus(OrderStatusEnum.WAITING_SERVICE.getValue());
        if (OrderTypeEnum.TYPE_YYGH.getValue().equals(orderEntity.getType())) {
            orderEntity.setStatus(OrderStatusEnum.IN_SERVICE.getValue());
        }
        orderEntity.setServiceProgress(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
        updateById(orderEntity);
        //处理录入到进度中的信息
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(progressDTO, MyltServiceProgressEntity.class);
        progressEntity.setServiceProgress(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
        progressEntity.setStatus(1);
        progressEntity.setType(orderEntity.getType());
        progressEntity.setIntentionTime(orderEntity.getIntentionTime());
        progressMapper.insert(progressEntity);

    }

    /**
     * Second service step, which records the confirmed appointment. A TYPE_YYGH order finishes
     * here: status and progress become FINISH and finishTime is set. Other types go to IN_SERVICE
     * at TREATMENT_TO_BE_CONFIRMED and continue with confirmTreatmentCompleted.
     */
    @Override
    @Transactional
    public void confirmAppointmentResult(ProgressDTO progressDTO) {
        // One timestamp taken up front serves as finishTime for TYPE_YYGH orders.
        Date date = new Date();
        MyltOrderEntity orderEntity = selectById(progressDTO.getOrderId());
        orderEntity.setStatus(OrderStatusEnum.IN_SERVICE.getValue());
        orderEntity.setServiceProgress(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
        if (OrderTypeEnum.TYPE_YYGH.getValue().equals(orderEntity.getType())) {
            orderEntity.setStatus(OrderStatusEnum.FINISH.getValue());
            orderEntity.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
            orderEntity.setFinishTime(date);
        }
        // reserTime from the DTO is stored on the order; confirmTreatmentCompleted sets it again
        // from its own DTO.
        orderEntity.setReserTime(progressDTO.getReserTime());
        log.info("=========添加预约时间" + progressDTO.getReserTime());
        updateById(orderEntity);
        //处理录入到进度中的信息
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(progressDTO, MyltServiceProgressEntity.class);
        // The DTO's intention time string is parsed here, but a later assignment from the order's
        // stored intention time replaces it, so the inserted row carries the order's value.
        progressEntity.setIntentionTime(DateUtils.parseDate(progressDTO.getIntentionTime()));

        progressEntity.setStatus(1);
        progressEntity.setType(orderEntity.getType());
        progressEntity.setIntentionTime(orderEntity.getIntentionTime());
        progressEntity.setServiceProgress(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
        // The row's step mirrors the order's: FINISH for TYPE_YYGH, otherwise
        // TREATMENT_TO_BE_CONFIRMED. This is the row that selectById and getNoticeTag later read
        // back as the appointment result.
        if (OrderTypeEnum.TYPE_YYGH.getValue().equals(orderEntity.getType())) {
            progressEntity.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
        }
        progressMapper.insert(progressEntity);
    }

    /**
     * Third step for orders that were not finished at the appointment step. It updates reserTime
     * and moves serviceProgress to VISIT_TO_BE_CONFIRMED, leaving status as the previous step set
     * it. It then records the step with the DTO remark.
     */
    @Override
    @Transactional
    public void confirmTreatmentCompleted(ProgressDTO progressDTO) {
        MyltOrderEntity orderEntity = selectById(progressDTO.getOrderId());
        orderEntity.setReserTime(progressDTO.getReserTime());
        orderEntity.setServiceProgress(ProgressStatusEnum.VISIT_TO_BE_CONFIRMED.getValue());
        updateById(orderEntity);
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(progressDTO, MyltServiceProgressEntity.class);
        progressEntity.setServiceProgress(ProgressStatusEnum.VISIT_TO_BE_CONFIRMED.getValue());
        progressEntity.setStatus(1);
        progressEntity.setIntentionTime(orderEntity.getIntentionTime());
        progressEntity.setType(orderEntity.getType());
        progressEntity.setRemarkContent(progressDTO.getRemarkContent());
        progressMapper.insert(progressEntity);
    }

    /**
     * Closing step through a return visit. Status and progress become FINISH with the current time
     * as finishTime. Before insertion, the new progress row receives the doctor recorded at an
     * earlier step.
     */
    @Override
    @Transactional
    public void confirmReturnVisit(ProgressDTO progressDTO) {
        MyltOrderEntity orderEntity = selectById(progressDTO.getOrderId());
        orderEntity.setStatus(OrderStatusEnum.FINISH.getValue());
        orderEntity.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
        orderEntity.setFinishTime(new Date());
        updateById(orderEntity);
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(progressDTO, MyltServiceProgressEntity.class);
        progressEntity.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
        progressEntity.setStatus(1);
        progressEntity.setIntentionTime(orderEntity.getIntentionTime());
        progressEntity.setRemarkContent(progressDTO.getRemarkContent());
        progressEntity.setType(orderEntity.getType());
        // handDoctorInfo reads the progress type set just above to choose the earlier step, so the
        // type must be assigned before this call.
        handDoctorInfo(progressEntity, orderEntity.getId());
        progressMapper.insert(progressEntity);

    }

    /**
     * Admin approval of a refund. It first checks that the order exists, has a merchant trade code
     * (viewId) and a platform trade number, and that both configuration rows exist. It then marks
     * the order REFUNDING at REFUND_TO_BE_ACCEPTED and records that step before calling the pay
     * site.
     */
    @Override
    @Transactional
    public void confirmRefund(ConfirmRefundDTO confirmRefundDTO) {
        MyltOrderEntity orderEntity = selectById(confirmRefundDTO.getOrderId());
        if (orderEntity == null) {
            throw new BusinessException("订单不存在，不能退款");
        }
        //判断交易码
        if (orderEntity.getViewId() == null) {
            throw new BusinessException("订单商户交易码为空，不能退款");
        }
        if (orderEntity.getDealTradeNo() == null) {
            throw new BusinessException("平台交易码为空，订单没有付款，不能退款");
        }

        // Key chain: the order's appCode gives the merchant config. Its merchantSeq plus this
        // node's bizSysSeq gives the service config, which holds the applyKey and the merchantSeq
        // sent as applyCode.
        MyltMerchantConfigEntity myltMerchantConfigEntity = myltMerchantConfigMapper.getByAppCode(orderEntity.getAppCode());
        if (null == myltMerchantConfigEntity) {
            throw new BusinessException("商户配置信息为空，退款失败");
        }
        ServiceMerchantConfigEntity serviceMerchantConfigEntity = serviceMerchantConfigMapper.selectByMerSeqAndSysSeq(myltMerchantConfigEntity.getMerchantSeq(), nodeConfig.getBizSysSeq());
        if (null == serviceMerchantConfigEntity) {
            throw new BusinessException("业务配置信息为空，退款失败");
        }

        // The order is switched to REFUNDING before the remote call; the success branch below then
        // moves it on to REFUND_TO_BE_CHARGED.
        orderEntity.setStatus(OrderStatusEnum.REFUNDING.getValue());
        orderEntity.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_ACCEPTED.getValue());
        orderEntity.setModifiedBy(confirmRefundDTO.getOperatorName());
        updateById(orderEntity);
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(confirmRefundDTO, MyltServiceProgressEntity.class);
        progressEntity.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_ACCEPTED.getValue());
        progressEntity.setStatus(1);
        progressEntity.setIntentionTime(orderEntity.getIntentionTime());
        progressEntity.setType(orderEntity.getType());
        progressMapper.insert(progressEntity);

        // The refund endpoint is the configured pay site base URL with the PAY_REFUND path
        // appended.
        String url = new StringBuffer(nodeConfig.getPaySite()).append(URLConstant.PAY_REFUND).toString();
        RequestRefundOrderVo refundOrderVo = new RequestRefundOrderVo();
        // 支付方式
        refundOrderVo.setPayChannel(PayTypeEnum.WECHAT_PAY.getValue());
        // 支付主码
        refundOrderVo.setMchCode("BYH");
        refundOrderVo.setDealTradeNo(orderEntity.getDealTradeNo());
        refundOrderVo.setOutTradeNo(orderEntity.getViewId());
        // Full refund: refundAmount and totalAmount are both the order price.
        refundOrderVo.setTotalAmount(orderEntity.getPrice());
        refundOrderVo.setRefundAmount(orderEntity.getPrice());
        refundOrderVo.setNonceStr(SignUtil.getNonceStr());
        refundOrderVo.setApplyCode(serviceMerchantConfigEntity.getMerchantSeq());
        refundOrderVo.setRefundNotifyUrl(nodeConfig.getRefundNotifyUrl());
        // The signature input is the request's key/value map. It is built after every other field
        // is filled and before sign is set, so sign never covers itself.
        Map<String, String> map = SignUtil.getKeyAndValue(refundOrderVo);
        String sign = SignUtil.createSign(map, serviceMerchantConfigEntity.getApplyKey());
        refundOrderVo.setSign(sign);
        try {
            log.info("=======退款调用路径：" + url);
            log.info("=======退款调用所传参数：" + JSONObject.toJSONString(refundOrderVo));
            // Posts the request as UTF-8 JSON; an IOException from the call is turned into a
            // BusinessException with a refund-call failure message.
            String respStr = HttpUtils.doPost(url, JSON.toJSONString(refundOrderVo), Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
            log.info("退款返回的信息是:{}", respStr);
            // Success is decided only by the response's code field matching the code of
            // BaseResponse.success(); any other code throws a BusinessException.
            if (BaseResponse.success().getCode().equals(JSON.parseObject(respStr).getString("code"))) {
                //返回成功后
                orderEntity.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_CHARGED.getValue());
                updateById(orderEntity);
                // Recording the REFUND_TO_BE_CHARGED progress row is best effort. An insert
                // failure is logged and does not fail the call, because the pay site has already
                // accepted the refund by this point.
                try {
                    MyltServiceProgressEntity chargedProgressEntity = new MyltServiceProgressEntity();
                    chargedProgressEntity.setOrderId(orderEntity.getId());
                    chargedProgressEntity.setStatus(1);
                    chargedProgressEntity.setType(orderEntity.getType());
                    chargedProgressEntity.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_CHARGED.getValue());
                    progressMapper.insert(chargedProgressEntity);
                } catch (Exception e) {
                    log.error(e.getMessage(),e);
                }
            } else {
                throw new BusinessException("退款服务返回结果异常，退款失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new BusinessException("申请退款服务调用异常，退款失败");
        }

    }

    /**
     * Rejects a refund request by restoring the order to its latest recorded step. serviceProgress
     * becomes the value from getMaxProgressByOrderId, and status is derived from it. The operator
     * and the refusal reason are saved. No progress row is added, and no transaction is declared
     * here.
     */
    @Override
    public void refuseRefund(RefuseRefundDTO refuseRefundDTO) {
        Integer maxProgress = progressMapper.getMaxProgressByOrderId(refuseRefundDTO.getOrderId());
        Integer previousStepStatus = getPreviousStepStatus(maxProgress);
        MyltOrderEntity orderEntity = selectById(refuseRefundDTO.getOrderId());
        orderEntity.setStatus(previousStepStatus);
        orderEntity.setServiceProgress(maxProgress);
        orderEntity.setUserRefundReasion(refuseRefundDTO.getUserRefundReasion());
        orderEntity.setModifiedBy(refuseRefundDTO.getOperatorName());
        updateById(orderEntity);
    }

    /**
     * Picks the status to fall back to after a refused refund. A progress value above
     * RESERVATIONS_TO_BE_CONFIRMED gives IN_SERVICE; a value equal to that step or lower gives
     * WAITING_SERVICE. The argument is unboxed, so it must be non-null.
     */
    private Integer getPreviousStepStatus(Integer maxProgress) {
        if (maxProgress > ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue()) {
            return OrderStatusEnum.IN_SERVICE.getValue();
        }
        return OrderStatusEnum.WAITING_SERVICE.getValue();
    }

    /**
     * Creates a new unpaid order from the DTO. It resolves the hospital name, generates a fresh
     * viewId and stores the order at UN_PAY. It then re-reads the order by viewId to get its
     * database id and appends the UN_PAY progress row. Returns SUCCEED with the viewId when the
     * progress insert reports a row, otherwise FAILURE with a message.
     */
    @Override
    public ResultVo saveMyltOrder(MyltOrderDto myltOrderdto) {
        // A hospitalId of 0 keeps the platform-recommendation label instead of a hospital lookup.
        // The id is unboxed, so it must be non-null, and a non-zero id must exist in the hospital
        // table.
        String hospitalName = "平台推荐";
        if (myltOrderdto.getHospitalId() != 0L) {
            hospitalName = myltHospitalMapper.getByHospitalId(myltOrderdto.getHospitalId()).getHospitalName();
        }
        ResultVo resultVo = new ResultVo();
        log.info("=====医院名称" + hospitalName);
        MyltOrderEntity myltOrderEntity = new MyltOrderEntity();
        myltOrderEntity.setPatientName(myltOrderdto.getPatientName());
        myltOrderEntity.setPatientPhone(myltOrderdto.getPatientPhone());
        myltOrderEntity.setPatientCard(myltOrderdto.getPatientCard());
        myltOrderEntity.setCardUrl(myltOrderdto.getCardUrl());
        // viewId is the external order number: confirmRefund sends it as outTradeNo, and
        // refundNotify finds the order by it.
        myltOrderEntity.setViewId(GenSeqUtils.getUniqueNo());
        myltOrderEntity.setDiseaseDescribe(myltOrderdto.getDiseaseDescribe());
        myltOrderEntity.setDiseaseDataUrl(myltOrderdto.getDiseaseDataUrl());
        myltOrderEntity.setHospitalId(myltOrderdto.getHospitalId());
        myltOrderEntity.setHospitalName(hospitalName);
        myltOrderEntity.setExpertFirstDepId(myltOrderdto.getExpertFirstDepId());
        myltOrderEntity.setExpertFirstDepName(myltOrderdto.getExpertFirstDepName());
        myltOrderEntity.setExpertSecondDepId(myltOrderdto.getExpertSecondDepId());
        myltOrderEntity.setExpertSecondDepName(myltOrderdto.getExpertSecondDepName());
        myltOrderEntity.setIntentionTime(DateUtils.parseDate(myltOrderdto.getIntentionTime()));
        myltOrderEntity.setType(myltOrderdto.getType());
        myltOrderEntity.setOpenId(myltOrderdto.getOpenId());
        myltOrderEntity.setOrganId(myltOrderdto.getOrganId());
        myltOrderEntity.setAppCode(myltOrderdto.getAppCode());
        myltOrderEntity.setHospitalizationUrl(myltOrderdto.getHospitalizationUrl());
        myltOrderEntity.setCurrentUserId(myltOrderdto.getCurrentUserId());
        myltOrderEntity.setStatus(OrderStatusEnum.UN_PAY.getValue());
        myltOrderEntity.setServiceProgress(ProgressStatusEnum.UN_PAY.getValue());
        // Looks for an order already holding the newly generated viewId; only when none is found
        // is the new entity inserted.
        MyltOrderEntity existingOrder = myltOrderMapper.getByViewId(myltOrderEntity.getViewId());

        if (existingOrder == null) {
            myltOrderMapper.insert(myltOrderEntity);

        } else {
            myltOrderMapper.updateById(existingOrder);
        }
        MyltServiceProgressEntity myltServiceProgressEntity = new MyltServiceProgressEntity();
        // Re-reading by viewId yields the database-assigned id used as the progress row's orderId.
        MyltOrderEntity myltOrder = myltOrderMapper.getByViewId(myltOrderEntity.getViewId());
        if (myltOrder !=null){
            myltServiceProgressEntity.setOrderId(myltOrder.getId());
        }
        myltServiceProgressEntity.setServiceProgress(myltOrderEntity.getServiceProgress());
        myltServiceProgressEntity.setHospitalId(myltOrderdto.getHospitalId());
        myltServiceProgressEntity.setHospitalName(hospitalName);
        myltServiceProgressEntity.setStatus(1);
        // The UN_PAY step is assigned directly here, the same value just copied from the order
        // entity.
        myltServiceProgressEntity.setServiceProgress(ProgressStatusEnum.UN_PAY.getValue());
        myltServiceProgressEntity.setType(myltOrderdto.getType());
        myltServiceProgressEntity.setExpertFirstDepId(myltOrderdto.getExpertFirstDepId());
        myltServiceProgressEntity.setExpertFirstDepName(myltOrderdto.getExpertFirstDepName());
        myltServiceProgressEntity.setExpertSecondDepId(myltOrderdto.getExpertSecondDepId());
        myltServiceProgressEntity.setExpertSecondDepName(myltOrderdto.getExpertSecondDepName());
        myltServiceProgressEntity.setIntentionTime(DateUtils.parseDate(myltOrderdto.getIntentionTime()));
        int insertedRows = progressMapper.insert(myltServiceProgressEntity);
        if (insertedRows > 0) {
            resultVo.setViewId(myltOrder.getViewId());
            resultVo.setCode(ReturnCodeEnum.SUCCEED.getValue());
            return resultVo;
        } else {
            resultVo.setCode(ReturnCodeEnum.FAILURE.getValue());
            resultVo.setMsg("订单提交失败");
            return resultVo;
        }
    }

    /**
     * Callback from the pay service after a refund. It verifies the signature with the applyKey of
     * the service config found through the notification's mchCode. On a success returnCode, it
     * marks the matching order REFUNDED at REFUND_SUCCESS, records a progress row and inserts a
     * refund bill. The order is looked up by outTradeNo in both the main order table and the
     * expert visit table.
     */
    @Override
    public BaseResponse<String> refundNotify(RefundNotifyVo refundNotifyVo) {
        log.info("############################################进入退款回调处理begin############################################");
        ServiceMerchantConfigEntity serviceMerchantConfigEntity = serviceMerchantConfigMapper.selectByMerSeqAndSysSeq(refundNotifyVo.getMchCode(), nodeConfig.getBizSysSeq());
        if (null != serviceMerchantConfigEntity) {
            Map<String, String> params = SignUtil.getKeyAndValue(refundNotifyVo);
            // The check covers every field that getKeyAndValue extracts from the notification; a
            // mismatch returns an error before any order is read or written.
            if (!SignUtil.checkSign(params, serviceMerchantConfigEntity.getApplyKey())) {
                return BaseResponse.error("验签失败，支付回调信息可能被篡改");
            }
            String returnCode = refundNotifyVo.getReturnCode();
            if (PayStatusEnum.SUCCESS.getValue().equals(returnCode)) {

                log.info("=========================订单状态，订单进度状态修改begin=========================");
                String viewId = refundNotifyVo.getOutTradeNo();
                //根据viewId查询系统的订单
                MyltOrderEntity orderEntity = myltOrderMapper.getByViewId(viewId);
                ExpertVisitOrder expertVisitOrder = expertVisitOrderMapper.getByViewId(viewId);
                // 重复的退款通知：订单已退款，不再记进度和账单
                if ((orderEntity != null && OrderStatusEnum.REFUNDED.getValue().equals(orderEntity.getStatus()))
                        || (expertVisitOrder != null && OrderStatusEnum.REFUNDED.getValue().equals(expertVisitOrder.getStatus()))) {
                    return BaseResponse.success(PayStatusEnum.SUCCESS.getValue());
                }
                // When the viewId matches a main order, only that order is updated; the expert
                // visit branch runs only when no main order matched.
                if (null != orderEntity) {
                    //退款成功，则申请退款业务修改为退款成功
                    orderEntity.setStatus(OrderStatusEnum.REFUNDED.getValue());
                    orderEntity.setServiceProgress(ProgressStatusEnum.REFUND_SUCCESS.getValue());
                    myltOrderMapper.updateById(orderEntity);

                    log.info("=========================订单状态，订单进度状态修改end=========================");

                    log.info("=========================进度表插入退款完成的记录begin=========================");
                    MyltServiceProgressEntity progressEntity = new MyltServiceProgressEntity();
                    progressEntity.setOrderId(orderEntity.getId());
                    progressEntity.setStatus(1);
                    progressEntity.setType(orderEntity.getType());
                    progressEntity.setServiceProgress(ProgressStatusEnum.REFUND_SUCCESS.getValue());
                    progressMapper.insert(progressEntity);
                    log.info("=========================进度表插入退款完成的记录end=========================");
                    // The push reloads the order by viewId to get its appCode. Any exception here
                    // is logged and swallowed, so the refund is still recorded and acknowledged.
                    try {
                        log.info("退款回调参数：" + refundNotifyVo.toString());
                        MyltOrderEntity myltOrderEntity = myltOrderMapper.getByViewId(refundNotifyVo.getOutTradeNo());

                        log.info("===========退款小程序推送========");
                        shortMessageManager.refundPushWechat(refundNotifyVo, myltOrderEntity.getAppCode());
                    } catch (Exception e) {
                        log.error(e.getMessage(),e);
                        e.printStackTrace();
                    }

                } else if (null != expertVisitOrder) {
                    //退款成功，则申请退款业务修改为退款成功
                    expertVisitOrder.setStatus(OrderStatusEnum.REFUNDED.getValue());
                    expertVisitOrder.setServiceProgress(ProgressStatusEnum.REFUND_SUCCESS.getValue());
                    expertVisitOrderMapper.update(expertVisitOrder);

                    log.info("=========================订单状态，订单进度状态修改end=========================");

                    log.info("=========================进度表插入退款完成的记录begin=========================");
                    MyltServiceProgressEntity progressEntity = new MyltServiceProgressEntity();
                    progressEntity.setOrderId(expertVisitOrder.getId());
                    progressEntity.setStatus(1);
                    // Progress rows for expert visit orders are tagged TYPE_ZJCZ, the same type
                    // findAppOrderVoPage assigns to them in listings.
                    progressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
                    progressEntity.setServiceProgress(ProgressStatusEnum.REFUND_SUCCESS.getValue());
                    progressMapper.insert(progressEntity);
                    log.info("=========================进度表插入退款完成的记录end=========================");
                }

                // 插入退款账单
                ServicePayBillEntity servicePayBillEntity = new ServicePayBillEntity();
                servicePayBillEntity.setBillType(ServiceBillTypeEnum.REFUND_BILL.getValue());
                servicePayBillEntity.setStatus(ServicePayBillStatusEnum.REFUNDED.getValue());
                servicePayBillEntity.setAppCode(serviceMerchantConfigEntity.getAppCode());
                servicePayBillEntity.setOrganId(serviceMerchantConfigEntity.getAppCode());
                servicePayBillEntity.setWorkServiceCode(serviceMerchantConfigEntity.getBizSysSeq());
                servicePayBillEntity.setApplyCode(serviceMerchantConfigEntity.getMerchantSeq());

                servicePayBillEntity.setPayChannel(refundNotifyVo.getPayChannel());
                servicePayBillEntity.setRefundTime(refundNotifyVo.getRefundTime());
                servicePayBillEntity.setRefundNo(refundNotifyVo.getRefundNo());
                servicePayBillEntity.setOutRefundNo(refundNotifyVo.getOutTradeNo());
                servicePayBillEntity.setTradeStatus(refundNotifyVo.getErrCode());
                // refundMoney and totalAmount are converted to double for the bill, so the
                // callback must carry both.
                servicePayBillEntity.setRefundAmount(refundNotifyVo.getRefundMoney().doubleValue());
                servicePayBillEntity.setDealAmount(refundNotifyVo.getTotalAmount().doubleValue());
                // serviceCode joins appCode, organ name and bizSysSeq with underscores; for
                // example appCode A1, organ X and sequence 7 give A1_X_7.
                servicePayBillEntity.setServiceCode(serviceMerchantConfigEntity.getAppCode() + "_" + serviceMerchantConfigEntity.getOrganName() + "_" + serviceMerchantConfigEntity.getBizSysSeq());
                servicePayBillEntity.setDealTradeNo(refundNotifyVo.getDealTradeNo());
                servicePayBillMapper.insertSelective(servicePayBillEntity);
                log.info("############################################退款回调处理结束end############################################");
                return BaseResponse.success(PayStatusEnum.SUCCESS.getValue());
            } else {
                log.error("================================退款失败================================");
                log.error("退款回调参数（失败信息）：" + refundNotifyVo.toString());
                return BaseResponse.error(PayStatusEnum.FAIL.getValue());
            }
        }

        // Reached when no service config matches the notification's mchCode, before any signature
        // check.
        return BaseResponse.error("业务配置信息为空，支付回调失败");
    }

    /**
     * Lists a user's orders for the app. serviceType TYPE_ZJCZ reads only expert visit orders, 0
     * reads both tables, and any other value reads only main orders. Expert visit rows are tagged
     * TYPE_ZJCZ so callers can tell the two sources apart. Paging is done after the lists are read
     * and merged, not in the database.
     */
    @Override
    public PageResult<AppOrderVo> findAppOrderVoPage(OrderVoQuery orderVoQuery) {
        List<AppOrderVo> appOrderVoList = new ArrayList<>();
        // serviceType is compared through equals and unboxing, so the query must carry a non-null
        // value.
        if (orderVoQuery.getServiceType().equals(OrderTypeEnum.TYPE_ZJCZ.getValue())) {
            List<AppOrderVo> expertVisitOrderList = expertVisitOrderMapper.findAppOrderVoList(orderVoQuery);
            if (CollectionUtils.isNotEmpty(expertVisitOrderList)) {
                expertVisitOrderList.stream().forEach(order -> {
                    order.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
                });
                appOrderVoList.addAll(expertVisitOrderList);
            }
        } else if (0 == orderVoQuery.getServiceType()) {
            List<AppOrderVo> myltOrderVoList = myltOrderMapper.findAppOrderVoList(orderVoQuery);
            if (CollectionUtils.isNotEmpty(myltOrderVoList)) {
                appOrderVoList.addAll(myltOrderVoList);
            }
            List<AppOrderVo> expertVisitOrderList = expertVisitOrderMapper.findAppOrderVoList(orderVoQuery);
            if (CollectionUtils.isNotEmpty(expertVisitOrderList)) {
                expertVisitOrderList.stream().forEach(order -> {
                    order.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
                });
                appOrderVoList.addAll(expertVisitOrderList);
            }
        } else {
            List<AppOrderVo> myltOrderVoList = myltOrderMapper.findAppOrderVoList(orderVoQuery);
            if (CollectionUtils.isNotEmpty(myltOrderVoList)) {
                appOrderVoList.addAll(myltOrderVoList);
            }
        }

        // Sorting by createTime, newest first, happens before paging so page boundaries follow the
        // merged order; every row needs a non-null createTime for the comparator.
        appOrderVoList = appOrderVoList
                .stream()
                .sorted(Comparator.comparing(AppOrderVo::getCreateTime)
                        .reversed()).collect(Collectors.toList());

        // PageUtil.list2PageInfo receives the requested page number and size with the full sorted
        // list, and its PageInfo supplies both the page content and the totals below.
        PageInfo<AppOrderVo> pageInfo = PageUtil.list2PageInfo(orderVoQuery.getPageNum(), orderVoQuery.getPageSize(), appOrderVoList);

        PageResult<AppOrderVo> pageResult = new PageResult<>();
        pageResult.setPageNum(pageInfo.getPageNum());
        pageResult.setPageSize(pageInfo.getPageSize());
        Long total = pageInfo.getTotal();
        pageResult.setTotal(total.intValue());
        pageResult.setTotalPages(pageInfo.getPages());
        pageResult.setContent(pageInfo.getList());
        return pageResult;
    }

    /**
     * Collects hospital, department and doctor for the app notice from the same progress step
     * selectById uses for appointmentResult. It adds both refund reasons and reserTime from the
     * order. The hospital fields stay unset when that step has no row.
     */
    @Override
    public NoticeTag getNoticeTag(MyltOrderEntity orderEntity) {
        NoticeTag noticeTag = new NoticeTag();
        ProgressResVO progress;
        if (OrderTypeEnum.TYPE_YYGH.getValue().equals(orderEntity.getType())) {
            progress = progressMapper.getProgressResVO(orderEntity.getId(), ProgressStatusEnum.FINISH.getValue());
        } else {
            progress = progressMapper.getProgressResVO(orderEntity.getId(), ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
        }
        if (progress != null) {
            noticeTag.setHospitalName(progress.getHospitalName());
            noticeTag.setExpertSecondDepName(progress.getExpertSecondDepName());
            noticeTag.setDoctorName(progress.getDoctorName());
        }
        noticeTag.setPatientRefundReasion(orderEntity.getPatientRefundReasion());
        noticeTag.setUserRefundReasion(orderEntity.getUserRefundReasion());
        noticeTag.setReserTime(orderEntity.getReserTime());
        return noticeTag;
    }

    /**
     * Admin detail view: the order exactly as passed in, plus the progress timeline built by
     * WebProgressManage from it.
     */
    @Override
    public OrderDetailVo getOrderDetail(MyltOrderEntity orderEntity) {
        OrderDetailVo orderDetailVo = new OrderDetailVo();
        orderDetailVo.setOrder(orderEntity);
        List<WebProgressVo> webProgressVoList = webProgressManage.getWebProgressVoList(orderEntity);
        orderDetailVo.setWebProgressVoList(webProgressVoList);
        return orderDetailVo;
    }

    @Override
    public Integer getServiceProgressByOrderId(Long orderId) {
        return myltOrderMapper.getServiceProgressByOrderId(orderId);
    }

    /**
     * Same effect as confirmReturnVisit, finishing the order and recording a progress row with the
     * earlier doctor, but for a phone visit. It declares no transaction of its own.
     */
    @Override
    public void confirmPhoneVisit(ProgressDTO progressDTO) {
        MyltOrderEntity orderEntity = selectById(progressDTO.getOrderId());
        orderEntity.setStatus(OrderStatusEnum.FINISH.getValue());
        orderEntity.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
        orderEntity.setFinishTime(new Date());
        updateById(orderEntity);
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(progressDTO, MyltServiceProgressEntity.class);
        progressEntity.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
        progressEntity.setStatus(1);
        progressEntity.setIntentionTime(orderEntity.getIntentionTime());
        progressEntity.setRemarkContent(progressDTO.getRemarkContent());
        progressEntity.setType(orderEntity.getType());
        handDoctorInfo(progressEntity, orderEntity.getId());
        progressMapper.insert(progressEntity);
    }

    // Copies the doctor recorded at the order type's matching progress step into the new progress record
    private void handDoctorInfo(MyltServiceProgressEntity progressEntity, Long orderId) {
        // Type 10 takes the doctor from the RESERVATIONS_TO_BE_CONFIRMED step, and types 20
        // through 50 take it from TREATMENT_TO_BE_CONFIRMED. Any other type leaves the doctor
        // fields unset. The type is unboxed for the switch, so it must be non-null.
        switch (progressEntity.getType()) {
            case 10:
                copyDoctorFromProgress(progressEntity, orderId, ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
                break;
            case 20:
                copyDoctorFromProgress(progressEntity, orderId, ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
                break;
            case 30:
                copyDoctorFromProgress(progressEntity, orderId, ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
                break;
            case 40:
                copyDoctorFromProgress(progressEntity, orderId, ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
                break;
            case 50:
                copyDoctorFromProgress(progressEntity, orderId, ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Reads the progress row for the given order and step and copies its doctor id and name; a row
     * must exist for that order at that step.
     */
    private void copyDoctorFromProgress(MyltServiceProgressEntity progressEntity, Long orderId, Integer progress) {
        ProgressResVO progressResVO = progressMapper.getProgressResVO(orderId, progress);
        progressEntity.setDoctorId(progressResVO.getDoctorId());
        progressEntity.setDoctorName(progressResVO.getDoctorName());
    }

    /**
     * Read-only transaction for the app detail view: the decorated order, its app progress list
     * and its notice tag. Returns null when the id is unknown, leaving the response to the caller.
     */
    @Override
    @Transactional(readOnly = true)
    public AppOrderDetailVo getAppOrderDetailVo(Long orderId) {
        MyltOrderEntity orderEntity = selectById(orderId);
        if (orderEntity == null) {
            return null;
        }
        AppOrderDetailVo appOrderDetailVo = new AppOrderDetailVo();
        appOrderDetailVo.setOrder(orderEntity);
        List<ProgressVo> progressVoList = appProgressManage.getProgressVoList(orderEntity);
        appOrderDetailVo.setProgressVoList(progressVoList);

        NoticeTag noticeTag = getNoticeTag(orderEntity);
        appOrderDetailVo.setNoticeTag(noticeTag);
        return appOrderDetailVo;
    }

    /**
     * Health probe that wraps whatever the mapper's checkHealth query returns in a success
     * response.
     */
    @Override
    public BaseResponse checkHealth() {
        return BaseResponse.success(myltOrderMapper.checkHealth());
    }

    /**
     * Raw lookup by external order number, without the progress decoration that selectById adds.
     */
    @Override
    public MyltOrderEntity getByViewId(String viewId) {
        return myltOrderMapper.getByViewId(viewId);
    }
}
