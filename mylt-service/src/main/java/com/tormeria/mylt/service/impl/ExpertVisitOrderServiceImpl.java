/*
 * Runs the lifecycle of expert-visit orders: app-side ordering, refund requests and detail views,
 * plus back-office confirmation, editing, cancellation, completion, refund approval and paged
 * listing. Each order is a row read and written through orderMapper, and every stage also leaves
 * rows in a shared progress table, keyed by order id and stage value, that later steps look up and
 * fill in. A usual path is save (waiting for confirmation), confirmAppointResult (unpaid), then
 * payment, completion or a refund via applyRefund and confirmRefund. confirmRefund signs a request
 * to the payment service and posts it over HTTP. The detail methods rebuild a step timeline from
 * the progress rows, choosing a builder by order status.
 */
package com.tormeria.mylt.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.common.constants.EffectiveConstant;
import com.tormeria.mylt.common.constants.URLConstant;
import com.tormeria.mylt.common.constants.WebProgressConstant;
import com.tormeria.mylt.config.NodeConfig;
import com.tormeria.mylt.enums.OrderStatusEnum;
import com.tormeria.mylt.enums.OrderTypeEnum;
import com.tormeria.mylt.enums.PayTypeEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.exception.BusinessException;
import com.tormeria.mylt.manage.AppProgressManage;
import com.tormeria.mylt.mapper.ExpertVisitOrderMapper;
import com.tormeria.mylt.mapper.MyltHospitalMapper;
import com.tormeria.mylt.mapper.MyltMerchantConfigMapper;
import com.tormeria.mylt.mapper.MyltServiceProgressMapper;
import com.tormeria.mylt.mapper.ServiceMerchantConfigMapper;
import com.tormeria.mylt.pojo.dto.ConfirmRefundDTO;
import com.tormeria.mylt.pojo.dto.ExpertVisitOrderDTO;
import com.tormeria.mylt.pojo.dto.OrderQuery;
import com.tormeria.mylt.pojo.dto.ProgressDTO;
import com.tormeria.mylt.pojo.dto.RefuseRefundDTO;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;
import com.tormeria.mylt.pojo.entity.MyltMerchantConfigEntity;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.MyltServiceProgressEntity;
import com.tormeria.mylt.pojo.entity.ServiceMerchantConfigEntity;
import com.tormeria.mylt.pojo.vo.ExperVisitOrderDetailVo;
import com.tormeria.mylt.pojo.vo.ExperVisitOrderPageVo;
import com.tormeria.mylt.pojo.vo.ExpertVisitAppOrderDetailVO;
import com.tormeria.mylt.pojo.vo.ExpertVisitOrderSaveResponseVO;
import com.tormeria.mylt.pojo.vo.NoticeTag;
import com.tormeria.mylt.pojo.vo.ProgressResVO;
import com.tormeria.mylt.pojo.vo.ProgressVo;
import com.tormeria.mylt.pojo.vo.RequestRefundOrderVo;
import com.tormeria.mylt.pojo.vo.WebProgressVo;
import com.tormeria.mylt.service.ExpertVisitOrderService;
import com.tormeria.mylt.utils.BeanUtil;
import com.tormeria.mylt.utils.DateUtils;
import com.tormeria.mylt.utils.GenSeqUtils;
import com.tormeria.mylt.utils.HttpUtils;
import com.tormeria.mylt.utils.IdWorker;
import com.tormeria.mylt.utils.SignUtil;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 专家出诊订单Service实现
 */
@Service
public class ExpertVisitOrderServiceImpl implements ExpertVisitOrderService {

    private static final Logger log = LoggerFactory.getLogger(ExpertVisitOrderServiceImpl.class);

    /**
     * Compared with OrderQuery.getDateType in getOrderPage; when equal, the listing is narrowed to
     * orders in the FINISH status.
     */
    public static final Integer dataTypeFinish = 20;    //已完成

    /**
     * Reads and writes the order rows; also serves the listing, count and amount queries behind
     * getOrderPage.
     */
    @Autowired
    ExpertVisitOrderMapper orderMapper;

    @Autowired
    MyltHospitalMapper myltHospitalMapper;

    /**
     * Stage records for each order; several methods look one up by order id and stage value to
     * fill in operator, doctor and hospital details after the fact.
     */
    @Autowired
    MyltServiceProgressMapper progressMapper;

    /**
     * Builds the app-facing progress list from the MyltOrderEntity assembled in
     * getAppOrderDetailVo.
     */
    @Autowired
    private AppProgressManage appProgressManage;

    @Autowired
    private IdWorker idWorker;

    /**
     * Supplies the payment site base URL, the refund notify URL and the business system sequence
     * used in confirmRefund.
     */
    @Autowired
    private NodeConfig nodeConfig;

    /**
     * Used with the merchant sequence and the business system sequence to find the merchant
     * sequence and key that confirmRefund signs with.
     */
    @Autowired
    private ServiceMerchantConfigMapper serviceMerchantConfigMapper;

    /**
     * Maps an order's app code to its merchant configuration, the first lookup confirmRefund does
     * before it can find the signing key.
     */
    @Autowired
    private MyltMerchantConfigMapper myltMerchantConfigMapper;

    @Override
    public ExpertVisitOrder selectById(Long id) {
        return orderMapper.queryById(id);
    }

    @Override
    public int updateById(ExpertVisitOrder order) {
        return orderMapper.update(order);
    }

    /**
     * Deletes softly: the order keeps its row and is marked UNEFFECTIVE through an update built
     * from only the id and status, then its progress rows are deleted logically by order id.
     */
    @Override
    public void deleteOrderById(Long id) {
        ExpertVisitOrder order = new ExpertVisitOrder();
        order.setId(id);
        order.setStatus(OrderStatusEnum.UNEFFECTIVE.getValue());
        orderMapper.update(order);
        progressMapper.logicalDeleteByOrderId(id);
    }

    @Override
    public ExpertVisitOrder getByViewId(String viewId) {
        return orderMapper.getByViewId(viewId);
    }

    /**
     * Creates an order in WAITING_CONFIRMED status at stage RESERVATIONS_TO_BE_CONFIRMED and
     * writes its first progress row; the response carries the view id and numeric id for later
     * calls.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<ExpertVisitOrderSaveResponseVO> save(ExpertVisitOrderDTO expertVisitOrderDTO) {
        // A hospital id of 0 means the patient picked no hospital, so this default label is stored
        // as the name and no hospital lookup runs; any other id is resolved to its name through
        // myltHospitalMapper.
        String hospitalName="平台推荐";
        if (expertVisitOrderDTO.getApplyHospitalId() != 0){
            hospitalName= myltHospitalMapper.getByHospitalId(expertVisitOrderDTO.getApplyHospitalId()).getHospitalName();
        }
        ExpertVisitOrderSaveResponseVO orderSaveResponseVO = new ExpertVisitOrderSaveResponseVO();
        log.info("【专家出诊】===== 下单，入参：" + JSON.toJSONString(expertVisitOrderDTO));

        // Two identifiers: viewId is the string order number, later sent as the merchant trade
        // number in refunds, and id is the numeric primary key.
        String viewId = GenSeqUtils.getUniqueNo();
        Long id = idWorker.nextId();
        ExpertVisitOrder expertVisitOrder = new ExpertVisitOrder();
        // Copies same-named fields from the DTO first, so the explicit setters below override
        // whatever the copy filled for id, view id, hospital name, intention time, stage and
        // status.
        BeanUtils.copyProperties(expertVisitOrderDTO,expertVisitOrder);
        expertVisitOrder.setId(id);
        expertVisitOrder.setViewId(viewId);
        expertVisitOrder.setApplyHospitalName(hospitalName);
        // The DTO holds the intention time as a string; it is parsed into a date here and the raw
        // string goes back unchanged in the response.
        expertVisitOrder.setIntentionTime(DateUtils.parseDate(expertVisitOrderDTO.getIntentionTime()));
        expertVisitOrder.setServiceProgress(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
        expertVisitOrder.setStatus(OrderStatusEnum.WAITING_CONFIRMED.getValue());

        int result = orderMapper.insert(expertVisitOrder);
        if (result > 0) {
            orderSaveResponseVO.setApplyHospitalName(hospitalName);
            orderSaveResponseVO.setApplySecondDeptName(expertVisitOrderDTO.getApplySecondDepName());
            orderSaveResponseVO.setIntentionTime(expertVisitOrderDTO.getIntentionTime());

            orderSaveResponseVO.setViewId(viewId);
            orderSaveResponseVO.setOrderId(id);
            log.info("【专家出诊】===== 创建订单成功，返回VO: "+JSON.toJSONString(orderSaveResponseVO));
            //保存订单进度信息
            ExpertVisitOrder visitOrder = orderMapper.getByViewId(viewId);
            MyltServiceProgressEntity myltServiceProgressEntity = new MyltServiceProgressEntity();
            myltServiceProgressEntity.setOrderId(visitOrder.getId());
            myltServiceProgressEntity.setServiceProgress(visitOrder.getServiceProgress());
            myltServiceProgressEntity.setHospitalId(visitOrder.getApplyHospitalId());
            myltServiceProgressEntity.setHospitalName(hospitalName);
            // Status 1 is the value every progress row created in this class gets.
            myltServiceProgressEntity.setStatus(1);
            myltServiceProgressEntity.setServiceProgress(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
            // TYPE_ZJCZ tags the row as this order type; buildWebProgressVo and
            // getAppOrderDetailVo read rows back filtered by this type.
            myltServiceProgressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
            myltServiceProgressEntity.setExpertFirstDepId(visitOrder.getApplyFirstDepId());
            myltServiceProgressEntity.setExpertFirstDepName(visitOrder.getApplyFirstDepName());
            myltServiceProgressEntity.setExpertSecondDepId(visitOrder.getApplySecondDepId());
            myltServiceProgressEntity.setExpertSecondDepName(visitOrder.getApplySecondDepName());
            myltServiceProgressEntity.setIntentionTime(visitOrder.getIntentionTime());
            int processResult = progressMapper.insert(myltServiceProgressEntity);
            log.info("【专家出诊】==== 创建订单进度，入参：" + JSON.toJSONString(myltServiceProgressEntity));
            // The order insert and the progress insert must both report a changed row for success;
            // either one failing gives the same error message to the caller.
            if (processResult > 0) {
                log.info("【专家出诊】==== 创建订单进度成功");
                return BaseResponse.success(orderSaveResponseVO);
            } else {
                log.error("【专家出诊】==== 创建订单进度失败");
                return BaseResponse.error("提交订单失败");
            }
        } else {
            log.error("【专家出诊】===== 下单失败 ");
            return BaseResponse.error("提交订单失败");
        }
    }

    /**
     * Builds the app detail view: a step list from AppProgressManage, a notice tag taken from the
     * order and its UN_PAY progress row, and the order itself; returns null when no order has the
     * id.
     */
    @Override
    @Transactional(readOnly = true)
    public ExpertVisitAppOrderDetailVO getAppOrderDetailVo(Long id) {
        log.info("【专家出诊】===== app端查看订单详情，入参id："+id);
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(id);
        if (null == expertVisitOrder){
            log.error("【专家出诊】===== app端查看订单详情，返回数据为空");
            return null;
        }
        ExpertVisitAppOrderDetailVO expertVisitAppOrderDetailVO = new ExpertVisitAppOrderDetailVO();
        //构建myltOrderEntity
        MyltOrderEntity orderEntity = new MyltOrderEntity();
        orderEntity.setId(expertVisitOrder.getId());
        orderEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
        orderEntity.setServiceProgress(expertVisitOrder.getServiceProgress());
        // The reservation time shown in the app is the confirmed visit time, formatted with date
        // and time; it stays unset until a back-office user confirms the appointment.
        orderEntity.setReserTime(DateUtils.formatDateTime(expertVisitOrder.getVisitTime()));
        orderEntity.setPrice(expertVisitOrder.getPrice());
        orderEntity.setDealTradeNo(expertVisitOrder.getDealTradeNo());
        orderEntity.setPaymentTime(expertVisitOrder.getPaymentTime());
        //查询订单进度表,获取订单状态进度
        List<ProgressVo> progressVoList = appProgressManage.getProgressVoList(orderEntity);
        expertVisitAppOrderDetailVO.setProgressVoList(progressVoList);

        NoticeTag noticeTag = new NoticeTag();
        // The UN_PAY progress row holds the confirmed doctor, department and hospital; before
        // confirmation no such row exists, and the notice tag then carries only the refund reason
        // and time.
        ProgressResVO unPayProgressResVO = progressMapper.getProgressResVO(id, ProgressStatusEnum.UN_PAY.getValue());
        if (null != unPayProgressResVO){
            //构建医生信息
            noticeTag.setDoctorName(unPayProgressResVO.getDoctorName());
            noticeTag.setExpertSecondDepName(unPayProgressResVO.getExpertSecondDepName());
            noticeTag.setHospitalName(unPayProgressResVO.getHospitalName());
        }
        noticeTag.setPatientRefundReasion(expertVisitOrder.getPatientRefundReason());
        noticeTag.setReserTime(DateUtils.formatDateTime(expertVisitOrder.getVisitTime()));
        expertVisitAppOrderDetailVO.setNoticeTag(noticeTag);
        expertVisitAppOrderDetailVO.setOrder(expertVisitOrder);
        log.info("【专家出诊】===== app端查看订单详情，返回数据为: "+JSON.toJSONString(expertVisitAppOrderDetailVO));
        return expertVisitAppOrderDetailVO;
    }

    /**
     * Back-office detail: attaches the appointment result from the UN_PAY progress row to the
     * order and adds the web timeline from buildWebProgressVo; returns null for an unknown id.
     */
    @Override
    public ExperVisitOrderDetailVo getManageOrderDetail(Long id) {
        ExperVisitOrderDetailVo experVisitOrderDetailVo = new ExperVisitOrderDetailVo();
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(id);
        if (null == expertVisitOrder){
            log.error("查询订单失败,订单id："+id);
            return null;
        }
        ProgressResVO appointmentResult = progressMapper.getProgressResVO(expertVisitOrder.getId(), ProgressStatusEnum.UN_PAY.getValue());
        expertVisitOrder.setAppointmentResult(appointmentResult);
        experVisitOrderDetailVo.setOrder(expertVisitOrder);
        experVisitOrderDetailVo.setWebProgressVoList(buildWebProgressVo(expertVisitOrder));
        return experVisitOrderDetailVo;
    }

    /**
     * Confirms the appointment for an order still in WAITING_CONFIRMED; orders in any other
     * status, or missing ones, get DATA_NOT_EXIST and nothing changes.
     */
    @Override
    @Transactional
    public BaseResponse confirmAppointResult(ProgressDTO progressDTO) {
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(progressDTO.getOrderId());
        if (null != expertVisitOrder && expertVisitOrder.getStatus().equals(OrderStatusEnum.WAITING_CONFIRMED.getValue())){
            // Moves status and stage to UN_PAY together and stores the confirmed visit time and
            // price; the patient can now pay this amount.
            expertVisitOrder.setStatus(OrderStatusEnum.UN_PAY.getValue());
            expertVisitOrder.setVisitTime(DateUtils.parseFullFormatDate(progressDTO.getReserTime()));
            expertVisitOrder.setPrice(new BigDecimal(progressDTO.getAmount()));
            expertVisitOrder.setModifiedBy(progressDTO.getOperatorName());
            expertVisitOrder.setServiceProgress(ProgressStatusEnum.UN_PAY.getValue());
            orderMapper.update(expertVisitOrder);

            // Starts the UN_PAY stage row from same-named DTO fields, then sets doctor,
            // department, hospital, type and stage explicitly.
            MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(progressDTO , MyltServiceProgressEntity.class);
            progressEntity.setStatus(1);
            progressEntity.setDoctorId(progressDTO.getDoctorId());
            progressEntity.setDoctorName(progressDTO.getDoctorName());
            progressEntity.setExpertSecondDepId(progressDTO.getExpertSecondDepId());
            progressEntity.setExpertSecondDepName(progressDTO.getExpertSecondDepName());
            progressEntity.setHospitalId(progressDTO.getHospitalId());
            progressEntity.setHospitalName(progressDTO.getHospitalName());
            progressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
            progressEntity.setIntentionTime(expertVisitOrder.getIntentionTime());
            progressEntity.setServiceProgress(ProgressStatusEnum.UN_PAY.getValue());
            // Clears the operator name on the new UN_PAY row; the operator is recorded on the
            // earlier reservation row below instead.
            progressEntity.setOperatorName(null);
            progressMapper.insert(progressEntity);
            //更新上一步的进展记录
            MyltServiceProgressEntity serviceProgressEntity = progressMapper.selectByOrderIdAndProgress(expertVisitOrder.getId(), ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
            serviceProgressEntity.setOperatorId(progressDTO.getOperatorId());
            serviceProgressEntity.setOperatorName(progressDTO.getOperatorName());
            serviceProgressEntity.setDoctorId(progressDTO.getDoctorId());
            serviceProgressEntity.setDoctorName(progressDTO.getDoctorName());
            serviceProgressEntity.setExpertSecondDepId(progressDTO.getExpertSecondDepId());
            serviceProgressEntity.setExpertSecondDepName(progressDTO.getExpertSecondDepName());
            serviceProgressEntity.setHospitalId(progressDTO.getHospitalId());
            serviceProgressEntity.setHospitalName(progressDTO.getHospitalName());
            progressMapper.updateById(serviceProgressEntity);

            return BaseResponse.success();
        }
        return BaseResponse.error(IError.DATA_NOT_EXIST);
    }

    /**
     * Edits an already confirmed appointment: no status check is made, the status is set to UN_PAY
     * again, and no new progress row is inserted; the two existing stage rows are updated in
     * place.
     */
    @Override
    @Transactional
    public BaseResponse updateAppointResult(ProgressDTO progressDTO) {
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(progressDTO.getOrderId());
        if (null == expertVisitOrder){
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Sets only the status; the stage value stays as stored.
        expertVisitOrder.setStatus(OrderStatusEnum.UN_PAY.getValue());
        expertVisitOrder.setVisitTime(DateUtils.parseFullFormatDate(progressDTO.getReserTime()));
        expertVisitOrder.setPrice(new BigDecimal(progressDTO.getAmount()));
        expertVisitOrder.setModifiedBy(progressDTO.getOperatorName());

        orderMapper.update(expertVisitOrder);

        //更新订单上一步进度
        MyltServiceProgressEntity serviceProgressEntity = progressMapper.selectByOrderIdAndProgress(expertVisitOrder.getId(), ProgressStatusEnum.UN_PAY.getValue());
        serviceProgressEntity.setOperatorId(progressDTO.getOperatorId());
        serviceProgressEntity.setOperatorName(progressDTO.getOperatorName());
        serviceProgressEntity.setHospitalId(progressDTO.getHospitalId());
        serviceProgressEntity.setHospitalName(progressDTO.getHospitalName());
        serviceProgressEntity.setDoctorId(progressDTO.getDoctorId());
        serviceProgressEntity.setDoctorName(progressDTO.getDoctorName());
        serviceProgressEntity.setExpertSecondDepId(progressDTO.getExpertSecondDepId());
        serviceProgressEntity.setExpertSecondDepName(progressDTO.getExpertSecondDepName());
        progressMapper.updateById(serviceProgressEntity);
        //更新订单上上一步进度
        MyltServiceProgressEntity serviceProgressEntity1 = progressMapper.selectByOrderIdAndProgress(expertVisitOrder.getId(), ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
        serviceProgressEntity1.setOperatorId(progressDTO.getOperatorId());
        serviceProgressEntity1.setOperatorName(progressDTO.getOperatorName());
        serviceProgressEntity1.setHospitalId(progressDTO.getHospitalId());
        serviceProgressEntity1.setHospitalName(progressDTO.getHospitalName());
        serviceProgressEntity1.setDoctorId(progressDTO.getDoctorId());
        serviceProgressEntity1.setDoctorName(progressDTO.getDoctorName());
        serviceProgressEntity1.setExpertSecondDepId(progressDTO.getExpertSecondDepId());
        serviceProgressEntity1.setExpertSecondDepName(progressDTO.getExpertSecondDepName());
        progressMapper.updateById(serviceProgressEntity1);
        return BaseResponse.success();
    }

    /**
     * Cancels from the back office and records the operator on the progress row of whichever of
     * the two early stages the order is in.
     */
    @Override
    @Transactional
    public BaseResponse cancelOrderManage(ProgressDTO progressDTO) {
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(progressDTO.getOrderId());
        if (null == expertVisitOrder){
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        // Only the RESERVATIONS_TO_BE_CONFIRMED and UN_PAY stages get a row update; for any other
        // stage no progress row is touched, yet the order is still cancelled below.
        if (expertVisitOrder.getServiceProgress().equals(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue())){
            MyltServiceProgressEntity serviceProgressEntity = progressMapper.selectByOrderIdAndProgress(expertVisitOrder.getId(), ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
            serviceProgressEntity.setOperatorId(progressDTO.getOperatorId());
            serviceProgressEntity.setOperatorName(progressDTO.getOperatorName());
            progressMapper.updateById(serviceProgressEntity);
        }
        if (expertVisitOrder.getServiceProgress().equals(ProgressStatusEnum.UN_PAY.getValue())){
            MyltServiceProgressEntity serviceProgressEntity = progressMapper.selectByOrderIdAndProgress(expertVisitOrder.getId(), ProgressStatusEnum.UN_PAY.getValue());
            serviceProgressEntity.setOperatorId(progressDTO.getOperatorId());
            serviceProgressEntity.setOperatorName(progressDTO.getOperatorName());
            progressMapper.updateById(serviceProgressEntity);
        }
        expertVisitOrder.setStatus(OrderStatusEnum.CANCELLED.getValue());
        expertVisitOrder.setModifiedBy(progressDTO.getOperatorName());
        // The stage is set back to RESERVATIONS_TO_BE_CONFIRMED while the status becomes
        // CANCELLED; getCancelWebProgress then builds the timeline by counting progress rows, not
        // from this stage value.
        expertVisitOrder.setServiceProgress(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue());
        orderMapper.update(expertVisitOrder);
        return BaseResponse.success();
    }

    /**
     * Changes only the visit time and then records the operator on the EXPERT_UN_VISIT progress
     * row; status and stage stay the same.
     */
    @Override
    public BaseResponse modifyVisitTime(ProgressDTO progressDTO) {
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(progressDTO.getOrderId());
        if (null == expertVisitOrder){
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        expertVisitOrder.setVisitTime(DateUtils.parseFullFormatDate(progressDTO.getReserTime()));
        expertVisitOrder.setModifiedBy(progressDTO.getOperatorName());
        orderMapper.update(expertVisitOrder);

        //更新等待专家出诊进度的操作人
        MyltServiceProgressEntity serviceProgressEntity = progressMapper.selectByOrderIdAndProgress(expertVisitOrder.getId(), ProgressStatusEnum.EXPERT_UN_VISIT.getValue());
        serviceProgressEntity.setOperatorId(progressDTO.getOperatorId());
        serviceProgressEntity.setOperatorName(progressDTO.getOperatorName());
        progressMapper.updateById(serviceProgressEntity);
        return BaseResponse.success();
    }

    /**
     * Marks the visit done: status and stage become FINISH and a FINISH progress row is added,
     * which getCompletedWebProgress shows as the last step.
     */
    @Override
    @Transactional
    public BaseResponse confirmVisitCompleted(ProgressDTO progressDTO) {
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(progressDTO.getOrderId());
        if (null == expertVisitOrder){
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        expertVisitOrder.setStatus(OrderStatusEnum.FINISH.getValue());
        expertVisitOrder.setModifiedBy(progressDTO.getOperatorName());
        expertVisitOrder.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
        orderMapper.update(expertVisitOrder);

        //新增已完成进度
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(progressDTO , MyltServiceProgressEntity.class);
        progressEntity.setStatus(1);
        progressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
        progressEntity.setServiceProgress(ProgressStatusEnum.FINISH.getValue());
        progressMapper.insert(progressEntity);
        return BaseResponse.success();
    }

    /**
     * Rejects a refund request and puts the order back to IN_SERVICE at stage EXPERT_UN_VISIT; the
     * reason given is stored as the refund refusal reason, and no progress row is added.
     */
    @Override
    public BaseResponse refuseRefund(RefuseRefundDTO refuseRefundDTO) {
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(refuseRefundDTO.getOrderId());
        if (null == expertVisitOrder){
            return BaseResponse.error(IError.DATA_NOT_EXIST);
        }
        expertVisitOrder.setStatus(OrderStatusEnum.IN_SERVICE.getValue());
        expertVisitOrder.setRefundRefuseReason(refuseRefundDTO.getUserRefundReasion());
        expertVisitOrder.setModifiedBy(refuseRefundDTO.getOperatorName());
        expertVisitOrder.setServiceProgress(ProgressStatusEnum.EXPERT_UN_VISIT.getValue());
        orderMapper.update(expertVisitOrder);
        return BaseResponse.success();
    }

    /**
     * App-side refund request: writes whatever fields the caller set on the order, then adds a
     * REFUNDS_TO_BE_AUDITED progress row; confirmRefund later checks for this stage.
     */
    @Override
    public void applyRefund(ExpertVisitOrder order) {
        updateById(order);
        MyltServiceProgressEntity progressEntity = new MyltServiceProgressEntity();
        progressEntity.setStatus(1);
        progressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
        progressEntity.setServiceProgress(ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue());
        // The remark marks the row as coming from the app, the only creator of this stage in this
        // class; it has no operator.
        progressEntity.setRemarkContent("app端申请退款");
        progressEntity.setOrderId(order.getId());
        progressMapper.insert(progressEntity);
    }

    /**
     * Approves a refund: validates the order, finds the signing configuration, moves the order to
     * REFUND_TO_BE_ACCEPTED, then calls the payment service and, on a success code, moves it on to
     * REFUND_TO_BE_CHARGED.
     */
    @Override
    @Transactional
    public BaseResponse confirmRefund(ConfirmRefundDTO confirmRefundDTO) {
        ExpertVisitOrder expertVisitOrder = orderMapper.queryById(confirmRefundDTO.getOrderId());
        if (null == expertVisitOrder){
            throw new BusinessException("订单不存在，不能退款");
        }
        // The view id is sent as the merchant trade number, so a blank one stops the refund before
        // anything is written.
        if(StringUtils.isBlank(expertVisitOrder.getViewId())){
            throw new BusinessException("订单商户交易码为空，不能退款");
        }
        // A blank platform trade number means no payment was recorded, so there is nothing to
        // refund.
        if (StringUtils.isBlank(expertVisitOrder.getDealTradeNo())) {
            throw new BusinessException("平台交易码为空，订单没有付款，不能退款");
        }
        // Both fields must match: status REFUNDING and stage REFUNDS_TO_BE_AUDITED; for example, a
        // refunding order whose stage is already REFUND_TO_BE_ACCEPTED is rejected, which stops a
        // second approval of the same order.
        if (!(expertVisitOrder.getStatus().equals(OrderStatusEnum.REFUNDING.getValue()) && expertVisitOrder.getServiceProgress().equals(ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue()))) {
            throw new BusinessException("非退款中订单，不能确认退款！");
        }

        // Two-step lookup: app code gives the merchant sequence, which with this node's business
        // system sequence gives the service merchant record holding the signing key. A missing
        // record gives an error response and the order is not changed.
        MyltMerchantConfigEntity myltMerchantConfigEntity = myltMerchantConfigMapper.getByAppCode(expertVisitOrder.getAppCode());
        if (null == myltMerchantConfigEntity){
            return BaseResponse.error("商户配置信息为空，退款失败");
        }
        //根据myltMerchantConfigEntity，查询业务公司信息
        ServiceMerchantConfigEntity serviceMerchantConfigEntity = serviceMerchantConfigMapper.selectByMerSeqAndSysSeq(myltMerchantConfigEntity.getMerchantSeq(), nodeConfig.getBizSysSeq());

        if (null == serviceMerchantConfigEntity){
            log.error("业务配置信息为空，退款失败");
            return BaseResponse.error("业务配置信息为空，退款失败");
        }
        //更新订单进度为待受理退款
        expertVisitOrder.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_ACCEPTED.getValue());
        expertVisitOrder.setModifiedBy(confirmRefundDTO.getOperatorName());
        expertVisitOrder.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_ACCEPTED.getValue());
        orderMapper.update(expertVisitOrder);

        // The progress row starts from same-named fields of the DTO, which supply the order id and
        // operator, then gets stage, status, intention time and type.
        MyltServiceProgressEntity progressEntity = BeanUtil.copyProperties(confirmRefundDTO , MyltServiceProgressEntity.class);
        progressEntity.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_ACCEPTED.getValue());
        progressEntity.setStatus(1);
        progressEntity.setIntentionTime(expertVisitOrder.getIntentionTime());
        progressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
        progressMapper.insert(progressEntity);
        //调用付费系统的退款接口
        String url = new StringBuffer(nodeConfig.getPaySite()).append(URLConstant.PAY_REFUND).toString();
        RequestRefundOrderVo refundOrderVo = new RequestRefundOrderVo();
        refundOrderVo.setPayChannel(PayTypeEnum.WECHAT_PAY.getValue());   //  设置支付方式
        refundOrderVo.setMchCode("BYH");
        refundOrderVo.setDealTradeNo(expertVisitOrder.getDealTradeNo());  // 根据平台交易单号进行退款
        refundOrderVo.setOutTradeNo(expertVisitOrder.getViewId());       // 商户订单号
        // Total and refund amounts are both the order price, so each refund is for the full
        // amount; for a price of 300.00 both fields carry 300.00.
        refundOrderVo.setTotalAmount(expertVisitOrder.getPrice());
        refundOrderVo.setRefundAmount(expertVisitOrder.getPrice());       // 全额退款
        // A new random nonce goes into each request and is part of the signed fields.
        refundOrderVo.setNonceStr(SignUtil.getNonceStr());
        refundOrderVo.setApplyCode(serviceMerchantConfigEntity.getMerchantSeq());
        refundOrderVo.setRefundNotifyUrl(nodeConfig.getRefundNotifyUrl());
        // The signature is computed from the request's fields while its sign field is still unset,
        // using the applyKey of the service merchant record, and only then is it stored on the
        // request.
        Map<String,String> map = SignUtil.getKeyAndValue(refundOrderVo);
        String sign = SignUtil.createSign(map,serviceMerchantConfigEntity.getApplyKey());
        refundOrderVo.setSign(sign);
        try {
            log.info("=======退款调用路径：" + url);
            log.info("=======退款调用所传参数：" + JSONObject.toJSONString(refundOrderVo));
            // Posts the request as a UTF-8 JSON body; the response is expected to be JSON with a
            // code field.
            String respStr = HttpUtils.doPost(url, JSON.toJSONString(refundOrderVo), Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
            log.info("退款返回的信息是:{}", respStr);
            //根据退款返回的结果，判断退款结果
            if (BaseResponse.success().getCode().equals(JSON.parseObject(respStr).getString("code"))) { // 返回信息代表退款成功
                //新增待退款到账进度
                expertVisitOrder.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_CHARGED.getValue());
                orderMapper.update(expertVisitOrder);
                // Failure to insert this last progress row is only logged, so the caller still
                // gets success after the payment service has accepted the refund.
                try{
                    MyltServiceProgressEntity chargedProgressEntity = new MyltServiceProgressEntity();
                    chargedProgressEntity.setOrderId(expertVisitOrder.getId());
                    chargedProgressEntity.setStatus(1);
                    chargedProgressEntity.setType(OrderTypeEnum.TYPE_ZJCZ.getValue());
                    chargedProgressEntity.setServiceProgress(ProgressStatusEnum.REFUND_TO_BE_CHARGED.getValue());
                    progressMapper.insert(chargedProgressEntity);
                }catch (Exception e){
                    log.error(e.getMessage(),e);
                }

            } else { //返回信息api调用失败
                throw new BusinessException("退款服务返回结果异常，退款失败");
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new BusinessException("申请退款服务调用异常，退款失败");
        }
        return BaseResponse.success();
    }

    /**
     * Builds the back-office list view: the page of orders plus totals for all matches, completed
     * orders and the amount receivable, all from the same query object.
     */
    @Override
    public ExperVisitOrderPageVo getOrderPage(OrderQuery orderQuery) {
        // The filters below change orderQuery in place and run in order, so a later match
        // overwrites an earlier one; for example, dateType 20 with serviceProgress
        // RESERVATIONS_TO_BE_CONFIRMED ends with WAITING_CONFIRMED, not FINISH.
        if (null != orderQuery.getDateType() && dataTypeFinish.equals(orderQuery.getDateType())){
            orderQuery.setOrderStatus(OrderStatusEnum.FINISH.getValue());
        }
        if (null != orderQuery.getServiceProgress() && ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue().equals(orderQuery.getServiceProgress())){
            orderQuery.setOrderStatus(OrderStatusEnum.WAITING_CONFIRMED.getValue());
        }
        if (null != orderQuery.getServiceProgress() && ProgressStatusEnum.EXPERT_UN_VISIT.getValue().equals(orderQuery.getServiceProgress())){
            orderQuery.setOrderStatus(OrderStatusEnum.IN_SERVICE.getValue());
        }
        ExperVisitOrderPageVo orderPageVo=new ExperVisitOrderPageVo();
        // The application total is the page's total row count, not the size of the page; the
        // completed count and receivable amount are separate mapper queries run with the same
        // changed query.
        PageResult<ExpertVisitOrder> pageResult = getPage(orderQuery);
        orderPageVo.setPageResult(pageResult);
        orderPageVo.setApplicationOrderTotalNum(pageResult.getTotal());
        Long completedOrderTotalNum = getCompletedOrderTotalNum(orderQuery);
        orderPageVo.setCompletedOrderTotalNum(completedOrderTotalNum);

        BigDecimal amountReceivable = getAmountReceivable(orderQuery);
        orderPageVo.setAmountReceivable(amountReceivable);
        return orderPageVo;
    }

    /**
     * Returns one page of orders with each one's appointment result attached, plus page number,
     * page size, total rows and page count.
     */
    @Override
    public PageResult<ExpertVisitOrder> getPage(OrderQuery orderQuery) {
        // PageHelper applies paging to the next query on this thread, so this call must come right
        // before findByQuery; the progress lookups in the loop run after it and are not paged.
        PageHelper.startPage(orderQuery.getPageNum(), orderQuery.getPageSize());
        List<ExpertVisitOrder> orderEntityList = orderMapper.findByQuery(orderQuery);
        if (CollectionUtils.isNotEmpty(orderEntityList)) {
            for (ExpertVisitOrder orderEntity : orderEntityList) {
                //查询出所对应的预约结果
                ProgressResVO appointmentResult = progressMapper.getProgressResVO(orderEntity.getId(), ProgressStatusEnum.UN_PAY.getValue());
                orderEntity.setAppointmentResult(appointmentResult);
            }
        }
        // PageInfo reads the total and page count from the list the paged query returned; the
        // total is narrowed from long to int for PageResult.
        PageInfo<ExpertVisitOrder> pageInfo = new PageInfo<>(orderEntityList);
        PageResult<ExpertVisitOrder> pageResult = new PageResult<>();
        pageResult.setPageNum(pageInfo.getPageNum());
        pageResult.setPageSize(pageInfo.getPageSize());
        Long total = pageInfo.getTotal();
        pageResult.setTotal(total.intValue());
        pageResult.setTotalPages(pageInfo.getPages());
        pageResult.setContent(orderEntityList);
        return pageResult;
    }

    private Long getCompletedOrderTotalNum(OrderQuery orderQuery){
        return orderMapper.getCompletedOrderTotalNum(orderQuery);
    }
    private BigDecimal getAmountReceivable(OrderQuery orderQuery){
        return orderMapper.getAmountReceivable(orderQuery);
    }

    /**
     * Reads all progress rows of this order type for the order and hands them to a builder chosen
     * by order status; no rows, or a status with no builder such as UNEFFECTIVE, gives an empty
     * list.
     */
    private List<WebProgressVo> buildWebProgressVo(ExpertVisitOrder order) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(order.getId(), OrderTypeEnum.TYPE_ZJCZ.getValue());
        if (CollectionUtils.isEmpty(progressEntityList)) {
            return new ArrayList<>();
        }
        log.info("查询出专家出诊服务进度数据：" + progressEntityList);
        // 如果订单是待确认预约结果
        if (order.getStatus().equals(OrderStatusEnum.WAITING_CONFIRMED.getValue())) {
            return getWaitingConfirmWebProgress(order, progressEntityList);
        }
        // 如果订单是待支付状态
        if (order.getStatus().equals(OrderStatusEnum.UN_PAY.getValue())) {
            return getWaitingPayWebProgress(order, progressEntityList);
        }
        // 如果订单是就诊中
        if (order.getStatus().equals(OrderStatusEnum.IN_SERVICE.getValue())) {
            return getVisitingWebProgress(order, progressEntityList);
        }
        // 如果订单是已完成
        if (order.getStatus().equals(OrderStatusEnum.FINISH.getValue())) {
            return getCompletedWebProgress(order, progressEntityList);
        }
        // 如果订单被取消了
        if (order.getStatus().equals(OrderStatusEnum.CANCELLED.getValue())) {
            return getCancelWebProgress(order, progressEntityList);
        }
        // 如果申请过退款
        if (order.getStatus().equals(OrderStatusEnum.REFUNDED.getValue()) || order.getStatus().equals(OrderStatusEnum.REFUNDING.getValue())) {
            return getRefundedWebProgress(order, progressEntityList);
        }
        return new ArrayList<>();
    }

    //待确认预约结果进度
    private List<WebProgressVo> getWaitingConfirmWebProgress(ExpertVisitOrder order, List<MyltServiceProgressEntity> progressEntityList) {
        List<WebProgressVo> webProgressVoList = new ArrayList<>();
        for (MyltServiceProgressEntity progressEntity : progressEntityList) {
            WebProgressVo webProgressVo = new WebProgressVo();
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue())) {
                webProgressVo.setProgressDescription(WebProgressConstant.WAITING_CONFIRM_RESERVATION_RESULT);
                // Hospital and department here come from the progress row, while the intention
                // time comes from the order.
                webProgressVo.setOperationalRecords("意向医院：" + progressEntity.getHospitalName() + " 意向科室：" + progressEntity.getExpertSecondDepName() + " 意向时间："+ DateUtils.formatDate(order.getIntentionTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.ACTIVE);
                webProgressVoList.add(webProgressVo);
            }
        }

        WebProgressVo webProgressVo = new WebProgressVo();
        webProgressVo.setProgressDescription(WebProgressConstant.WAITING_PAYMENT_COMPLETED);
        webProgressVo.setActive(EffectiveConstant.NEGATIVE);
        webProgressVoList.add(webProgressVo);

        WebProgressVo webProgressVo2 = new WebProgressVo();
        webProgressVo2.setProgressDescription(WebProgressConstant.WAITING_FOR_EXPERT_TO_VISIT);
        webProgressVo2.setActive(EffectiveConstant.NEGATIVE);
        webProgressVoList.add(webProgressVo2);

        return webProgressVoList;
    }

    //待支付进度
    private List<WebProgressVo> getWaitingPayWebProgress(ExpertVisitOrder order, List<MyltServiceProgressEntity> progressEntityList) {
        List<WebProgressVo> webProgressVoList = new ArrayList<>();
        for (MyltServiceProgressEntity progressEntity : progressEntityList) {
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.CONFIRMED_RESULT_COMPLETED);
                webProgressVo.setOperationalRecords("意向医院：" + order.getApplyHospitalName() + " 意向科室：" + order.getApplySecondDepName() + " 意向时间："+ DateUtils.formatDate(order.getIntentionTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                // The reservation step shows the order's last modifier as operator, not the
                // operator stored on the row.
                webProgressVo.setOperatorName(order.getModifiedBy());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.UN_PAY.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.WAITING_PAYMENT_COMPLETED);
                // The appointment result line joins the UN_PAY row's hospital and doctor with the
                // order's visit time, formatted with date and time.
                webProgressVo.setOperationalRecords("预约结果：" + progressEntity.getHospitalName() + " " + progressEntity.getDoctorName() + " 时间：" + DateUtils.formatDateTime(order.getVisitTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.ACTIVE);
                webProgressVoList.add(webProgressVo);
            }
        }
        WebProgressVo webProgressVo = new WebProgressVo();
        webProgressVo.setProgressDescription(WebProgressConstant.WAITING_FOR_EXPERT_TO_VISIT);
        webProgressVo.setActive(EffectiveConstant.NEGATIVE);
        webProgressVoList.add(webProgressVo);
        return webProgressVoList;
    }

    //就诊中进度
    private List<WebProgressVo> getVisitingWebProgress(ExpertVisitOrder order, List<MyltServiceProgressEntity> progressEntityList) {
        List<WebProgressVo> webProgressVoList = new ArrayList<>();
        for (MyltServiceProgressEntity progressEntity : progressEntityList) {
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.CONFIRMED_RESULT_COMPLETED);
                webProgressVo.setOperationalRecords("意向医院：" + order.getApplyHospitalName() + " 意向科室：" + order.getApplySecondDepName() + " 意向时间："+ DateUtils.formatDate(order.getIntentionTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.UN_PAY.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                // Here the UN_PAY row is labelled as payment completed rather than waiting for
                // payment, because the order has moved past that stage.
                webProgressVo.setProgressDescription(WebProgressConstant.PAYMENT_COMPLETED);
                webProgressVo.setOperationalRecords("预约结果：" + progressEntity.getHospitalName() + " " + progressEntity.getDoctorName() + " 时间：" + DateUtils.formatDateTime(order.getVisitTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.EXPERT_UN_VISIT.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setProgressDescription(WebProgressConstant.WAITING_FOR_EXPERT_TO_VISIT);
                webProgressVo.setActive(EffectiveConstant.ACTIVE);
                webProgressVoList.add(webProgressVo);
            }
        }
        return webProgressVoList;
    }

    //已完成进度
    private List<WebProgressVo> getCompletedWebProgress(ExpertVisitOrder order, List<MyltServiceProgressEntity> progressEntityList) {
        List<WebProgressVo> webProgressVoList = new ArrayList<>();
        for (MyltServiceProgressEntity progressEntity : progressEntityList) {
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.CONFIRMED_RESULT_COMPLETED);
                webProgressVo.setOperationalRecords("意向医院：" + order.getApplyHospitalName() + " 意向科室：" + order.getApplySecondDepName() + " 意向时间："+ DateUtils.formatDate(order.getIntentionTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.UN_PAY.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.PAYMENT_COMPLETED);
                webProgressVo.setOperationalRecords("预约结果：" + progressEntity.getHospitalName() + " " + progressEntity.getDoctorName() + " 时间：" + DateUtils.formatDateTime(order.getVisitTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.FINISH.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.EXPERT_TO_VISIT_COMPLETED);
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
        }
        return webProgressVoList;
    }

    //取消单据进度
    private List<WebProgressVo> getCancelWebProgress(ExpertVisitOrder order, List<MyltServiceProgressEntity> progressEntityList) {
        List<WebProgressVo> webProgressVoList = new ArrayList<>();
        if (progressEntityList.size() >1) {
            for (MyltServiceProgressEntity progressEntity : progressEntityList) {
                if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue())) {
                    WebProgressVo webProgressVo = new WebProgressVo();
                    webProgressVo.setProgressDescription(WebProgressConstant.CONFIRMED_RESULT_COMPLETED);
                    webProgressVo.setOperationalRecords("意向医院：" + order.getApplyHospitalName() + " 意向科室：" + order.getApplySecondDepName() + " 意向时间："+ DateUtils.formatDate(order.getIntentionTime()));
                    webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                    webProgressVo.setOperatorName(progressEntity.getOperatorName());
                    webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                    webProgressVoList.add(webProgressVo);
                }
                if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.UN_PAY.getValue())) {
                    WebProgressVo webProgressVo = new WebProgressVo();
                    webProgressVo.setProgressDescription(WebProgressConstant.WAITING_PAYMENT_COMPLETED);
                    webProgressVo.setOperationalRecords("预约结果：" + progressEntity.getHospitalName() + " " + progressEntity.getDoctorName() + " 时间：" + DateUtils.formatDateTime(order.getVisitTime()));
                    webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                    webProgressVo.setOperatorName(progressEntity.getOperatorName());
                    webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                    webProgressVoList.add(webProgressVo);
                }
            }
        }else {
            // buildWebProgressVo returns early when there are no rows, so the list here holds at
            // least one row and get(0) reaches a row.
            MyltServiceProgressEntity progressEntity = progressEntityList.get(0);
            WebProgressVo webProgressVo = new WebProgressVo();
            webProgressVo.setProgressDescription(WebProgressConstant.WAITING_CONFIRM_RESERVATION_RESULT);
            webProgressVo.setOperationalRecords("意向医院：" + order.getApplyHospitalName() + " 意向科室：" + order.getApplySecondDepName() + " 意向时间："+ DateUtils.formatDate(order.getIntentionTime()));
            webProgressVo.setOperationTime(progressEntity.getUpdateTime());
            webProgressVo.setOperatorName(progressEntity.getOperatorName());
            webProgressVo.setActive(EffectiveConstant.NEGATIVE);
            webProgressVoList.add(webProgressVo);
            //未开始的支付进度
            WebProgressVo webProgressVo1 = new WebProgressVo();
            webProgressVo1.setProgressDescription(WebProgressConstant.WAITING_PAYMENT_COMPLETED);
            webProgressVo1.setActive(EffectiveConstant.NEGATIVE);
            webProgressVoList.add(webProgressVo1);
        }
        //等待专家出诊，一直是最后一个
        WebProgressVo webProgressVo = new WebProgressVo();
        webProgressVo.setProgressDescription(WebProgressConstant.WAITING_FOR_EXPERT_TO_VISIT);
        webProgressVo.setActive(EffectiveConstant.ACTIVE);
        webProgressVoList.add(webProgressVo);
        return webProgressVoList;
    }

    //退款单据进度
    private List<WebProgressVo> getRefundedWebProgress(ExpertVisitOrder order, List<MyltServiceProgressEntity> progressEntityList) {
        List<WebProgressVo> webProgressVoList = new ArrayList<>();
        for (MyltServiceProgressEntity progressEntity : progressEntityList) {

            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.CONFIRMED_RESULT_COMPLETED);
                webProgressVo.setOperationalRecords("意向医院：" + order.getApplyHospitalName() + " 意向科室：" + order.getApplySecondDepName() + " 意向时间："+ DateUtils.formatDate(order.getIntentionTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
            if (progressEntity.getServiceProgress().equals(ProgressStatusEnum.UN_PAY.getValue())) {
                WebProgressVo webProgressVo = new WebProgressVo();
                webProgressVo.setProgressDescription(WebProgressConstant.PAYMENT_COMPLETED);
                webProgressVo.setOperationalRecords("预约结果：" + progressEntity.getHospitalName() + " " + progressEntity.getDoctorName() + " 时间：" + DateUtils.formatDateTime(order.getVisitTime()));
                webProgressVo.setOperationTime(progressEntity.getUpdateTime());
                webProgressVo.setOperatorName(progressEntity.getOperatorName());
                webProgressVo.setActive(EffectiveConstant.NEGATIVE);
                webProgressVoList.add(webProgressVo);
            }
        }
        //等待专家出诊，一直是最后一个
        WebProgressVo webProgressVo = new WebProgressVo();
        webProgressVo.setProgressDescription(WebProgressConstant.WAITING_FOR_EXPERT_TO_VISIT);
        webProgressVo.setActive(EffectiveConstant.ACTIVE);
        webProgressVoList.add(webProgressVo);
        return webProgressVoList;
    }

}
