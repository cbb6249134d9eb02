/*
 * Builds the ordered list of progress steps shown for one order, with the set of steps chosen by
 * the order's numeric type. getProgressVoList passes the order to a per-type Enhance method. That
 * method loads the order's progress rows through the mapper and returns null when there are none.
 * Orders whose current progress is in the refund range go to the shared refund timeline, and all
 * others go to the per-type builder, which loads the same rows again. Each builder walks a fixed
 * sequence of statuses, finds the row recorded for each through getByProgressStatus, and emits one
 * ProgressVo per step, marked as current, done or pending.
 */
package com.tormeria.mylt.manage;

import com.tormeria.mylt.common.constants.EffectiveConstant;
import com.tormeria.mylt.enums.OrderTypeEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.mapper.MyltServiceProgressMapper;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.MyltServiceProgressEntity;
import com.tormeria.mylt.pojo.vo.ProgressVo;
import com.tormeria.mylt.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Registered as a Spring bean so the mapper field can be injected. It keeps no per-order state:
 * every method works only from its arguments and from fresh mapper queries.
 */
@Component
public class AppProgressManage {

    /**
     * The only collaborator. selectByOrderIdAndType supplies the status rows that every builder
     * reads. An Enhance method and the builder it delegates to each call it once, so a non-refund
     * request queries twice.
     */
    @Autowired
    private MyltServiceProgressMapper progressMapper;

    /**
     * Entry point. It maps the order's type code to the matching Enhance method and returns that
     * method's list unchanged. The result may be null, either because the type is unknown or
     * because the order has no progress rows, so callers must handle null as well as a list.
     */
    public List<ProgressVo> getProgressVoList(MyltOrderEntity order) {

        Integer orderType = order.getType();
        // Switching on the boxed Integer unboxes it, so an order with a null type throws
        // NullPointerException here instead of reaching default. For example, type 40 goes to
        // getInpatientProgressVoListEnhance and type 50 goes to the telephone consultation flow.
        switch (orderType){
            case 10:return getRegisterProgressVoListEnhance(order);
            case 20:return getRapidProgressVoListEnhance(order);
            case 30:return getSurgeryProgressVoListEnhance(order);
            case 40:return getInpatientProgressVoListEnhance(order);
            case 50:return getTelephoneConsultationProgressVoListEnhance(order);
            case 60:return getExpertVisitProgressVoListEnhance(order);
            // Any code outside 10 to 60 in steps of ten yields null rather than an empty list, and
            // no query is made.
            default:return null;
        }
    }

    /**
     * Timeline for the type-60 flow. It has three steps in a fixed order: confirming the booking,
     * payment, and the expert's visit. Unlike the other flows, booking confirmation comes before
     * payment here. The list always holds exactly three entries when rows exist, because every
     * branch below adds one entry.
     */
    public List<ProgressVo> getExpertVisitProgressVoList(MyltOrderEntity orderEntity) {
        // Loads every progress row recorded for this order under the expert-visit type. Each row
        // stands for a status the order has reached, so a row's presence is what marks a step as
        // reached.
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_ZJCZ.getValue());
        // No rows means no timeline at all. The method returns null rather than a list of pending
        // steps, so a caller cannot tell this apart from an unknown order type.
        if(progressEntityList == null || progressEntityList.size() <= 0 ){
            return null;
        }
        List<ProgressVo> progressVoList = new ArrayList<>();

        //等待确认预约结果
        MyltServiceProgressEntity unConfirmedProcessEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        if(unConfirmedProcessEntity != null){
            // A step counts as current only when the order's live serviceProgress equals the
            // status of the row found for that step. If a row exists but the order has moved on to
            // any other status, the step is shown as done.
            if(orderEntity.getServiceProgress() == unConfirmedProcessEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待确认预约结果");
                progressVo.setBody("订单已生成，10分钟内客服将致电确认预约专家与订单金额，确认预约专家后您将可以" +
                        "支付服务费用");
                // The row's update time serves as the time the order entered this status, and it
                // is shown beside the step.
                progressVo.setOperationTime(unConfirmedProcessEntity.getUpdateTime());
                progressVoList.add(progressVo);

            }else {
                // Done branch. The body names the hospital, second-level department and doctor
                // stored on the confirmation row itself, not on a later row as the other flows do.
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("已确认预约结果");
                progressVo.setBody("客服已向您推荐并确认预约专家："+ unConfirmedProcessEntity.getHospitalName() +" "+
                        unConfirmedProcessEntity.getExpertSecondDepName() + " " +
                        unConfirmedProcessEntity.getDoctorName() +", 专家将于"+
                        DateUtils.dateToYMDFullString(DateUtils.parseFullFormatDate(orderEntity.getReserTime()))+"到达出诊医院");
                progressVo.setOperationTime(unConfirmedProcessEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            // Pending branch: no row exists for this status yet. Neither the active flag nor an
            // operation time is set, so both keep ProgressVo's defaults.
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待确认预约结果");
            progressVo.
                    setBody("订单已生成，10分钟内客服将致电确认预约专家与订单金额，确认预约专家后您将可以" +
                            "支付服务费用");
            progressVoList.add(progressVo);
        }

        //等待支付完成
        MyltServiceProgressEntity unPayProcessEntity =getByProgressStatus(ProgressStatusEnum.UN_PAY.getValue(),
                progressEntityList);
        if(null != unPayProcessEntity){
            // Same current-or-done rule as above, applied to the UN_PAY row. If any status other
            // than UN_PAY is current, payment is shown as finished.
            if(orderEntity.getServiceProgress() == unPayProcessEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待支付完成");
                progressVo.
                        setBody("客服已向您推荐并确认预约结果，支付订单后您将可享受专家出诊服务");
                progressVo.setOperationTime(unPayProcessEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("支付已完成");
                progressVo.
                        setBody("您已确认服务协议并支付成功");
                // The completed-payment step takes its time from the order's paymentTime, not from
                // the UN_PAY row's update time as the other builders do.
                progressVo.setOperationTime(orderEntity.getPaymentTime());
                progressVoList.add(progressVo);
            }
        }else {
            // In this flow a missing payment row leaves the step unmarked. The other builders mark
            // their pending payment step as ACTIVE.
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待支付完成");
            progressVo.
                    setBody("客服已向您推荐并确认预约结果，支付订单后您将可享受专家出诊服务");
            progressVoList.add(progressVo);
        }

        //等待专家出诊
        MyltServiceProgressEntity unVisitProcessEntity =getByProgressStatus(ProgressStatusEnum.EXPERT_UN_VISIT.getValue(),
                progressEntityList);
        // Last step, keyed on EXPERT_UN_VISIT. Neither branch sets an operation time, so this step
        // never carries a timestamp.
        if(null != unVisitProcessEntity){
            if(orderEntity.getServiceProgress() == unVisitProcessEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待专家出诊");
                progressVo.
                        setBody("专家将按照预约时间前往医院进行坐诊，如有变动请及时联系客服");
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("专家出诊已完成");
                progressVo.
                        setBody("专家已经完成出诊服务，本次订单服务已完成");
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待专家出诊");
            progressVo.
                    setBody("专家将按照预约时间前往医院进行坐诊，如有变动请及时联系客服");
            progressVoList.add(progressVo);
        }
        // Entry order in the list matches the order of the steps above, and callers render it in
        // that order.
        return progressVoList;

    }

    /**
     * @Method: getRegisterProgressVoList
     * @Description: 预约挂号进度
     */
    public List<ProgressVo> getRegisterProgressVoList(MyltOrderEntity orderEntity) {
        // The list is final only as a reference. It is read-only here, and every lookup below
        // scans it again from the start.
        final List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_YYGH.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        List<ProgressVo> progressVoList = new ArrayList<>();

        //等待支付
        MyltServiceProgressEntity unPayProgressEntity = getByProgressStatus(ProgressStatusEnum.UN_PAY.getValue(),
                progressEntityList);
        // Payment step. The row's presence plus a match with the order's current status decides
        // between current and completed, and both branches are timestamped from the UN_PAY row.
        if(unPayProgressEntity != null) {
            if (orderEntity.getServiceProgress() == unPayProgressEntity.getServiceProgress()) {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待支付完成");
                progressVo.setBody("订单已生成，支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            } else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("支付已完成");
                progressVo.setBody("您已确认服务协议并支付成功");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            // With no UN_PAY row the payment step is still marked ACTIVE, so it is highlighted
            // even though no timestamp exists.
            ProgressVo progressVo = new ProgressVo();
            progressVo.setActive(EffectiveConstant.ACTIVE);
            progressVo.setTitle("等待支付完成");
            progressVo.setBody("订单已生成，支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
            progressVoList.add(progressVo);
        }
        //等待客服致电
        MyltServiceProgressEntity matchingToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.MATCHING_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Call step, keyed on MATCHING_TO_BE_CONFIRMED. It follows the same three-way rule:
        // current, done, or pending without an active flag.
        if(matchingToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == matchingToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待客服致电");
                progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要就诊的医院与科室，并推荐合适的专家，避免盲目看诊、误诊的风险");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("客服致电已完成");
                // The completed call step reads the matched hospital, department and doctor from
                // the RESERVATIONS_TO_BE_CONFIRMED row. That row must exist whenever the order has
                // moved past matching, because getByProgressStatus returns null when it is absent
                // and the calls below dereference the result.
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("客服已向您推荐并确认匹配结果："+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待客服致电");
            progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要就诊的医院与科室，并推荐合适的专家，避免盲目看诊、误诊的风险");
            progressVoList.add(progressVo);
        }
        //等待预约专家
        MyltServiceProgressEntity reservationsToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Booking step, keyed on RESERVATIONS_TO_BE_CONFIRMED. This is the same row the previous
        // step borrowed its names from.
        if(reservationsToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == reservationsToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待预约专家");
                progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("预约专家已完成");
                // In this flow the booked hospital and doctor come from the FINISH row, so that
                // row must be present once booking has moved on. The rapid, inpatient and surgery
                // builders read them from TREATMENT_TO_BE_CONFIRMED instead.
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.FINISH.getValue(),progressEntityList);
                progressVo.setBody("运营人员已预约到"+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生，请你于"+orderEntity.getReserTime()
                +"准时入院就诊");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待预约专家");
            progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
            progressVoList.add(progressVo);
        }
        // Always three entries when rows exist, one per step above.
        return progressVoList;
    }

    /**
     * Linear scan that returns the first row whose serviceProgress matches progressStatus by ==.
     * It returns null when none matches. If a status was recorded more than once, only the
     * earliest row in the mapper's order is ever used. An empty list simply returns null.
     */
    private MyltServiceProgressEntity getByProgressStatus(Integer progressStatus, List<MyltServiceProgressEntity> progressEntityList) {
        for (MyltServiceProgressEntity progressEntity:progressEntityList){
            if(progressStatus == progressEntity.getServiceProgress()){
                return progressEntity;
            }
        }
        return null;
    }

    /**
     * Five-step timeline for the type-20 flow: payment, call, booking, hospital visit, and
     * follow-up consultation. It is public, so a direct call bypasses the refund routing in
     * getRapidProgressVoListEnhance.
     */
    public List<ProgressVo> getRapidProgressVoList(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_KSMZ.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        List<ProgressVo> progressVoList = new ArrayList<>();

        //等待支付
        MyltServiceProgressEntity unPayProgressEntity = getByProgressStatus(ProgressStatusEnum.UN_PAY.getValue(),progressEntityList);
        if(unPayProgressEntity != null){
            if(orderEntity.getServiceProgress() == unPayProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待支付完成");
                progressVo.setBody("订单已生成，支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("支付已完成");
                progressVo.setBody("您已确认服务协议并支付成功");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setActive(EffectiveConstant.ACTIVE);
            progressVo.setTitle("等待支付完成");
            progressVo.setBody("订单已生成，支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
            progressVoList.add(progressVo);
        }

        //等待客服致电
        MyltServiceProgressEntity matchingToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.MATCHING_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Call step. The completed branch depends on a RESERVATIONS_TO_BE_CONFIRMED row for the
        // matched names, just as in the register flow.
        if(matchingToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == matchingToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待客服致电");
                progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要就诊的医院与科室，并推荐合适的专家，避免盲目看诊、误诊的风险");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("客服致电已完成");
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("客服已向您推荐并确认匹配结果："+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待客服致电");
            progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要就诊的医院与科室，并推荐合适的专家，避免盲目看诊、误诊的风险");
            progressVoList.add(progressVo);
        }

        //等待预约专家
        MyltServiceProgressEntity reservationsToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Booking step. When done, it reads the hospital and doctor from the
        // TREATMENT_TO_BE_CONFIRMED row, which getByProgressStatus returns as null if that status
        // was never recorded.
        if(reservationsToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == reservationsToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待预约专家");
                progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("预约专家已完成");
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("运营人员已预约到"+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生，请你于"+orderEntity.getReserTime()
                        +"准时入院就诊");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待预约专家");
            progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
            progressVoList.add(progressVo);
        }

        //等待入院就诊
        MyltServiceProgressEntity treatmentToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Hospital-visit step, keyed on TREATMENT_TO_BE_CONFIRMED. As elsewhere, any other current
        // status marks it done once its row exists.
        if(treatmentToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == treatmentToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待入院就诊");
                progressVo.setBody("请您按预约时间入院就诊，禾安健康工作人员将全程为您服务");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("入院就诊已完成");
                progressVo.setBody("患者已完成入院就诊，就诊已结束");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待入院就诊");
            progressVo.setBody("请您按预约时间入院就诊，禾安健康工作人员将全程为您服务");
            progressVoList.add(progressVo);
        }

        //等待诊后咨询
        MyltServiceProgressEntity visitToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.VISIT_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // The follow-up step also looks for a FINISH row. A recorded FINISH forces the step to
        // done even if the order's current progress still equals VISIT_TO_BE_CONFIRMED, so a
        // finished order never shows this step as waiting.
        if(visitToBeConfirmedProgressEntity != null){
            MyltServiceProgressEntity progressEntity =  getByProgressStatus(ProgressStatusEnum.FINISH.getValue(),progressEntityList);
            // Both conditions must hold for the step to be current. For example, current status
            // VISIT_TO_BE_CONFIRMED with no FINISH row gives ACTIVE, but the same status with a
            // FINISH row gives NEGATIVE.
            if(orderEntity.getServiceProgress() == visitToBeConfirmedProgressEntity.getServiceProgress() && progressEntity == null){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待诊后咨询");
                progressVo.setBody("就诊结束2-3日，回访人员贴心关怀服务，关心客户的健康，提醒复诊时间等");
                progressVo.setOperationTime(visitToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("诊后咨询已完成");
                progressVo.setBody("回访人员已经致电咨询您的健康情况以及服务满意度，本次订单服务已完成，祝您身体健康");
                // The done time is the follow-up row's own update time, not the FINISH row's. The
                // inpatient builder prefers the FINISH time here.
                progressVo.setOperationTime(visitToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待诊后咨询");
            progressVo.setBody("就诊结束2-3日，回访人员贴心关怀服务，关心客户的健康，提醒复诊时间等");
            progressVoList.add(progressVo);
        }
        // Exactly five entries whenever rows exist.
        return progressVoList;
    }

    /**
     * Five-step timeline for the type-40 flow. Its steps match the rapid flow, but the payment and
     * call wording differ and the final step picks a different timestamp. It is public, so a
     * direct call skips the refund check.
     */
    public List<ProgressVo> getInpatientProgressVoList(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_ZYFW.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        List<ProgressVo> progressVoList = new ArrayList<>();

        //等待支付
        MyltServiceProgressEntity unPayProgressEntity =getByProgressStatus(ProgressStatusEnum.UN_PAY.getValue(),
                progressEntityList);
        // Payment step. As in the other non-expert flows, a missing UN_PAY row still yields an
        // ACTIVE pending entry.
        if(unPayProgressEntity != null){
            if(orderEntity.getServiceProgress() == unPayProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待支付完成");
                progressVo.setBody("订单已生成，10分钟内客服将致电确认订单金额，确认并支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("支付已完成");
                progressVo.setBody("您已确认服务协议并支付成功");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setActive(EffectiveConstant.ACTIVE);
            progressVo.setTitle("等待支付完成");
            progressVo.setBody("订单已生成，10分钟内客服将致电确认订单金额，确认并支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
            progressVoList.add(progressVo);
        }

        //等待客服致电
        MyltServiceProgressEntity matchingToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.MATCHING_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Call step. The completed branch needs the RESERVATIONS_TO_BE_CONFIRMED row for the
        // matched hospital, department and doctor.
        if(matchingToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == matchingToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待客服致电");
                progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要就诊的医院与科室，并推荐知名医院住院");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("客服致电已完成");
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("客服已向您推荐并确认匹配结果："+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待客服致电");
            progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要就诊的医院与科室，并推荐知名医院住院");
            progressVoList.add(progressVo);
        }

        //等待预约专家
        MyltServiceProgressEntity reservationsToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Booking step. The completed branch reads its names from the TREATMENT_TO_BE_CONFIRMED
        // row.
        if(reservationsToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == reservationsToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待预约专家");
                progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("预约专家已完成");
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("运营人员已预约到"+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生，请你于"+orderEntity.getReserTime()
                        +"准时入院就诊");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待预约专家");
            progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
            progressVoList.add(progressVo);
        }

        //等待入院就诊
        MyltServiceProgressEntity treatmentToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Hospital-visit step, keyed on TREATMENT_TO_BE_CONFIRMED, with the same current, done or
        // pending rule.
        if(treatmentToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == treatmentToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待入院就诊");
                progressVo.setBody("请您按预约时间入院就诊，禾安健康工作人员将全程为您服务");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("入院就诊已完成");
                progressVo.setBody("患者已完成入院就诊，就诊已结束");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待入院就诊");
            progressVo.setBody("请您按预约时间入院就诊，禾安健康工作人员将全程为您服务");
            progressVoList.add(progressVo);
        }

        //等待诊后咨询
        MyltServiceProgressEntity visitToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.VISIT_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        if(visitToBeConfirmedProgressEntity != null){
            // FINISH is looked up before the branch, both to block the active state and to supply
            // the completion time below.
            MyltServiceProgressEntity progressEntity =  getByProgressStatus(ProgressStatusEnum.FINISH.getValue(),progressEntityList);
            if(orderEntity.getServiceProgress() == visitToBeConfirmedProgressEntity.getServiceProgress() && progressEntity == null){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待诊后咨询");
                progressVo.setBody("就诊结束2-3日，回访人员贴心关怀服务，关心客户的健康，提醒复诊时间等");
                progressVo.setOperationTime(visitToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("诊后咨询已完成");
                progressVo.setBody("回访人员已经致电咨询您的健康情况以及服务满意度，本次订单服务已完成，祝您身体健康");
                // When a FINISH row exists its update time is shown. Otherwise the follow-up row's
                // time is used, which covers an order that has moved past the follow-up status
                // without reaching FINISH.
                progressVo.setOperationTime(progressEntity != null ? progressEntity.getUpdateTime() : visitToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待诊后咨询");
            progressVo.setBody("就诊结束2-3日，回访人员贴心关怀服务，关心客户的健康，提醒复诊时间等");
            progressVoList.add(progressVo);
        }
        // Five entries, in the order the steps were evaluated.
        return progressVoList;

    }

    /**
     * Five-step timeline for the type-30 flow. Its structure matches the rapid flow, with surgery
     * titles on the fourth and fifth steps. It is public and does not route refunds itself.
     */
    public List<ProgressVo> getSurgeryProgressVoList(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_YYSS.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        List<ProgressVo> progressVoList = new ArrayList<>();

        //等待支付
        MyltServiceProgressEntity unPayProgressEntity = getByProgressStatus(ProgressStatusEnum.UN_PAY.getValue(),progressEntityList);
        // Payment step, timestamped from the UN_PAY row in both the current and the done branch.
        if(unPayProgressEntity != null){
            if(orderEntity.getServiceProgress() == unPayProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待支付完成");
                progressVo.setBody("订单已生成，10分钟内客服将致电确认订单金额，确认并支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("支付已完成");
                progressVo.setBody("您已确认服务协议并支付成功");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setActive(EffectiveConstant.ACTIVE);
            progressVo.setTitle("等待支付完成");
            progressVo.setBody("订单已生成，10分钟内客服将致电确认订单金额，确认并支付成功后您将可享受诊前提醒、诊中指导、诊后咨询等服务");
            progressVoList.add(progressVo);
        }

        //等待客服致电
        MyltServiceProgressEntity matchingToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.MATCHING_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Call step. Its wording speaks of the hospital and department for the surgery, and its
        // done branch relies on the RESERVATIONS_TO_BE_CONFIRMED row.
        if(matchingToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == matchingToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待客服致电");
                progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要手术的医院与科室，并推荐合适的专家，避免盲目看诊、误诊的风险");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("客服致电已完成");
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("客服已向您推荐并确认匹配结果："+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生");
                progressVo.setOperationTime(matchingToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待客服致电");
            progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要手术的医院与科室，并推荐合适的专家，避免盲目看诊、误诊的风险");
            progressVoList.add(progressVo);
        }

        //等待预约专家
        MyltServiceProgressEntity reservationsToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Booking step. The completed branch reads the booked hospital and doctor from the
        // TREATMENT_TO_BE_CONFIRMED row and appends reserTime unformatted.
        if(reservationsToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == reservationsToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待预约专家");
                progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("预约专家已完成");
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("运营人员已预约到"+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生，请你于"+orderEntity.getReserTime()
                        +"准时入院就诊");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待预约专家");
            progressVo.setBody("运营人员正努力协调资源，请您保持手机畅通，24小时内将致电反馈预约结果");
            progressVoList.add(progressVo);
        }

        //等待入院手术
        MyltServiceProgressEntity treatmentToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Surgery step, keyed on TREATMENT_TO_BE_CONFIRMED, using the same three-way rule as the
        // hospital-visit step in the other flows.
        if(treatmentToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == treatmentToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待入院手术");
                progressVo.setBody("请您按预约时间入院就诊，禾安健康工作人员将全程为您服务");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("入院手术已完成");
                progressVo.setBody("患者已完成入院就诊，就诊已结束");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待入院手术");
            progressVo.setBody("请您按预约时间入院就诊，禾安健康工作人员将全程为您服务");
            progressVoList.add(progressVo);
        }

        //等待术后咨询
        MyltServiceProgressEntity visitToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.VISIT_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        if(visitToBeConfirmedProgressEntity != null){
            // A recorded FINISH row forces the post-surgery step to done regardless of current
            // progress. As in the rapid flow, the displayed time stays the follow-up row's.
            MyltServiceProgressEntity progressEntity =  getByProgressStatus(ProgressStatusEnum.FINISH.getValue(),progressEntityList);
            if(orderEntity.getServiceProgress() == visitToBeConfirmedProgressEntity.getServiceProgress() && progressEntity == null){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待术后咨询");
                progressVo.setBody("就诊结束2-3日，回访人员贴心关怀服务，关心客户的健康，提醒复诊时间等");
                progressVo.setOperationTime(visitToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("术后咨询已完成");
                progressVo.setBody("回访人员已经致电咨询您的健康情况以及服务满意度，本次订单服务已完成，祝您身体健康");
                progressVo.setOperationTime(visitToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待术后咨询");
            progressVo.setBody("就诊结束2-3日，回访人员贴心关怀服务，关心客户的健康，提醒复诊时间等");
            progressVoList.add(progressVo);
        }
        // Exactly five entries whenever rows exist.
        return progressVoList;
    }

    /**
     * Refund-aware entry for type 50. It loads the rows once to decide the route. A null or empty
     * result returns null before serviceProgress is read.
     */
    private List<ProgressVo> getTelephoneConsultationProgressVoListEnhance(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_DHZX.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        // Statuses numerically at or above REFUNDS_TO_BE_AUDITED count as refunding, except
        // FINISH, which is excluded explicitly so a finished order keeps its normal timeline even
        // if its code falls in that range. A null serviceProgress would throw here on unboxing.
        if(orderEntity.getServiceProgress() >= ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue()
                && orderEntity.getServiceProgress() != ProgressStatusEnum.FINISH.getValue()){
           // The rows already loaded are reused for the refund timeline, so no second query is
           // made on this path.
           return  getRefundProgressVoList(orderEntity,progressEntityList);
        }
        // The non-refund path hands over only the order, so the delegate runs the same query
        // again.
        return getTelephoneConsultationProgressVoList(orderEntity);
    }

    /**
     * Three-step timeline for the telephone consultation flow: payment, an expert taking the case,
     * and the phone call. It has no separate matching step, and it is the only base builder that
     * is private.
     */
    private List<ProgressVo> getTelephoneConsultationProgressVoList(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_DHZX.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        List<ProgressVo> progressVoList = new ArrayList<>();

        //等待支付
        MyltServiceProgressEntity unPayProgressEntity = getByProgressStatus(ProgressStatusEnum.UN_PAY.getValue(),progressEntityList);
        // Payment step. A missing UN_PAY row still produces an ACTIVE pending entry.
        if(unPayProgressEntity != null){
            if(orderEntity.getServiceProgress() == unPayProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待支付完成");
                progressVo.setBody("订单已生成，支付成功后您将可直接与医生交流");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("支付已完成");
                progressVo.setBody("您已确认服务协议并支付成功");
                progressVo.setOperationTime(unPayProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setActive(EffectiveConstant.ACTIVE);
            progressVo.setTitle("等待支付完成");
            progressVo.setBody("订单已生成，支付成功后您将可直接与医生交流");
            progressVoList.add(progressVo);
        }

        //等待专家接诊
        MyltServiceProgressEntity reservationsToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Expert-acceptance step, keyed on RESERVATIONS_TO_BE_CONFIRMED.
        if(reservationsToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == reservationsToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待专家接诊");
                progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要咨询的医院与科室，并通知专家尽快接诊");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("专家接诊已完成");
                // The accepting expert's hospital, department and doctor come from the
                // TREATMENT_TO_BE_CONFIRMED row, which must exist once this step is past. A null
                // lookup result would be dereferenced.
                MyltServiceProgressEntity progressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),progressEntityList);
                progressVo.setBody("客服已向您推荐并确认接诊专家："+progressEntity.getHospitalName()+" "+ progressEntity.getExpertSecondDepName() + " "+
                        progressEntity.getDoctorName() + "医生");
                progressVo.setOperationTime(reservationsToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待专家接诊");
            progressVo.setBody("客服向您了解病情与就医需求，准确告知您需要咨询的医院与科室，并通知专家尽快接诊");
            progressVoList.add(progressVo);
        }

        //等待电话咨询
        MyltServiceProgressEntity treatmentToBeConfirmedProgressEntity = getByProgressStatus(ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED.getValue(),
                progressEntityList);
        // Phone-call step, keyed on TREATMENT_TO_BE_CONFIRMED. It is the last step, and no FINISH
        // check applies, so it becomes done as soon as the current status differs from it.
        if(treatmentToBeConfirmedProgressEntity != null){
            if(orderEntity.getServiceProgress() == treatmentToBeConfirmedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待电话咨询");
                progressVo.setBody("请保持手机畅通，24小时内接诊专家将致电直接与您交流");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("电话咨询已完成");
                progressVo.setBody("接诊专家已经与您完成电话沟通，本次订单服务已完成，祝您身体健康");
                progressVo.setOperationTime(treatmentToBeConfirmedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待电话咨询");
            progressVo.setBody("请保持手机畅通，24小时内接诊专家将致电直接与您交流");
            progressVoList.add(progressVo);
        }

        // Exactly three entries whenever rows exist.
        return progressVoList;
    }

    /**
     * Refund-aware entry for type 40. It applies the same refund-range test as the other Enhance
     * methods before delegating to getInpatientProgressVoList.
     */
    private List<ProgressVo> getInpatientProgressVoListEnhance(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_ZYFW.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        if(orderEntity.getServiceProgress() >= ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue()
                && orderEntity.getServiceProgress() != ProgressStatusEnum.FINISH.getValue()){
            return  getRefundProgressVoList(orderEntity,progressEntityList);
        }
        return getInpatientProgressVoList(orderEntity);
    }

    /**
     * Shared refund timeline with three steps: platform review, WeChat accepting the refund, and
     * the refund being credited. It does no query of its own and relies on the rows its caller
     * passes in, which the Enhance methods have already checked are non-empty.
     */
    private List<ProgressVo> getRefundProgressVoList(MyltOrderEntity orderEntity, List<MyltServiceProgressEntity> progressEntityList) {
        List<ProgressVo> progressVoList = new ArrayList<>();

        //等待平台审核
        MyltServiceProgressEntity refundsToBeAuditedProgressEntity = getByProgressStatus(ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue(),
                progressEntityList);
        // Review step, keyed on REFUNDS_TO_BE_AUDITED. It is current only while that is the
        // order's live status, and done once any other status is current.
        if(refundsToBeAuditedProgressEntity != null){
            if(orderEntity.getServiceProgress() == refundsToBeAuditedProgressEntity.getServiceProgress()){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待平台审核");
                progressVo.setBody("管理员审核通过后，会将退款提交至微信");
                progressVo.setOperationTime(refundsToBeAuditedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("平台审核已完成");
                // The order price is concatenated directly into the body text, so it prints
                // however the price type renders as a string.
                progressVo.setBody(orderEntity.getPrice()+"元的退款申请已提交至微信");
                progressVo.setOperationTime(refundsToBeAuditedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            // Without a review row, the entry has neither an active flag nor a time.
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待平台审核");
            progressVo.setBody("管理员审核通过后，会将退款提交至微信");
            progressVoList.add(progressVo);
        }

        //等待微信处理您的退款
        MyltServiceProgressEntity refundToBeAcceptedProgressEntity = getByProgressStatus(ProgressStatusEnum.REFUND_TO_BE_ACCEPTED.getValue(),
                progressEntityList);
        if(refundToBeAcceptedProgressEntity != null){
            // The charged row is fetched early so that a recorded later stage overrides the
            // current-status match for the acceptance step.
            MyltServiceProgressEntity  refundToBeChargedProgressEntity = getByProgressStatus(ProgressStatusEnum.REFUND_TO_BE_CHARGED.getValue(),
                    progressEntityList);
            // The acceptance step is current only if the order is at REFUND_TO_BE_ACCEPTED and no
            // REFUND_TO_BE_CHARGED row exists yet. If either condition fails, it is shown as done.
            if(orderEntity.getServiceProgress() == refundToBeAcceptedProgressEntity.getServiceProgress() && refundToBeChargedProgressEntity == null){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待微信处理您的退款");
                // The trade number is embedded so the user can quote it when asking about the
                // refund, and the body changes for each order.
                progressVo.setBody("预计微信会在1天内处理完成。具体处理进度可使用交易号 "+orderEntity.getDealTradeNo()+ " 拨打微信客服 95017 查询");
                progressVo.setOperationTime(refundToBeAcceptedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("微信受理退款");
                progressVo.setBody("您的退款已被微信受理");
                progressVo.setOperationTime(refundToBeAcceptedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待微信处理您的退款");
            // The pending body omits the trade number that the active body includes.
            progressVo.setBody("预计微信会在1天内处理完成。");
            progressVoList.add(progressVo);
        }

        //等待退款入账(微信)
        MyltServiceProgressEntity refundToBeChargedProgressEntity = getByProgressStatus(ProgressStatusEnum.REFUND_TO_BE_CHARGED.getValue(),
                progressEntityList);
        if(refundToBeChargedProgressEntity != null){
            // A REFUND_SUCCESS row plays the role here that FINISH plays in the follow-up steps:
            // once recorded, it forces the crediting step to done.
            MyltServiceProgressEntity progressEntity =  getByProgressStatus(ProgressStatusEnum.REFUND_SUCCESS.getValue(),progressEntityList);
            // Current only when the order sits at REFUND_TO_BE_CHARGED and success has not been
            // recorded. For example, if a REFUND_SUCCESS row exists, the step is shown as credited
            // even while the live status is still REFUND_TO_BE_CHARGED.
            if(orderEntity.getServiceProgress() == refundToBeChargedProgressEntity.getServiceProgress() && progressEntity == null){
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.ACTIVE);
                progressVo.setTitle("等待退款入账(微信)");
                progressVo.setBody("微信会在退款处理完成后2天内完成入账，将"+orderEntity.getPrice()+"元入账至您的微信支付账户");
                progressVo.setOperationTime(refundToBeChargedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }else {
                ProgressVo progressVo = new ProgressVo();
                progressVo.setActive(EffectiveConstant.NEGATIVE);
                progressVo.setTitle("退款已入账");
                // The credited-by time in the text is the charged row's update time, formatted by
                // DateUtils.formatDateTime. It is not taken from the REFUND_SUCCESS row, even when
                // that row exists.
                progressVo.setBody("微信已在  "+DateUtils.formatDateTime(refundToBeChargedProgressEntity.getUpdateTime())+ " 前将"+orderEntity.getPrice()+"元入账至您的微信支付账户。" +
                        "如有疑问请使用交易号 "+orderEntity.getDealTradeNo()+ " 拨打微信客服 95017 咨询");
                progressVo.setOperationTime(refundToBeChargedProgressEntity.getUpdateTime());
                progressVoList.add(progressVo);
            }
        }else {
            ProgressVo progressVo = new ProgressVo();
            progressVo.setTitle("等待退款入账(微信)");
            // Pending entry. It still shows the expected amount from the order price, but it has
            // no time and no active flag.
            progressVo.setBody("微信会在退款处理完成后2天内完成入账，将"+orderEntity.getPrice()+"元入账至您的微信支付账户");
            progressVoList.add(progressVo);
        }

        // Always three entries. The refund timeline replaces the order's normal steps entirely
        // rather than being added to them.
        return progressVoList;
    }

    /**
     * Refund-aware entry for type 30. It routes to the refund timeline in the refund range,
     * excluding FINISH, and otherwise to getSurgeryProgressVoList.
     */
    private List<ProgressVo> getSurgeryProgressVoListEnhance(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_YYSS.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        if(orderEntity.getServiceProgress() >= ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue()
                && orderEntity.getServiceProgress() != ProgressStatusEnum.FINISH.getValue()){
            return  getRefundProgressVoList(orderEntity,progressEntityList);
        }
        return getSurgeryProgressVoList(orderEntity);
    }

    /**
     * Refund-aware entry for type 20. It uses the same routing, with getRapidProgressVoList as the
     * non-refund delegate.
     */
    private List<ProgressVo> getRapidProgressVoListEnhance(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_KSMZ.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        if(orderEntity.getServiceProgress() >= ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue()
                && orderEntity.getServiceProgress() != ProgressStatusEnum.FINISH.getValue()){
            return  getRefundProgressVoList(orderEntity,progressEntityList);
        }
        return getRapidProgressVoList(orderEntity);
    }

    /**
     * Refund-aware entry for type 10. It uses the same routing, delegating to
     * getRegisterProgressVoList outside the refund range.
     */
    private List<ProgressVo> getRegisterProgressVoListEnhance(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_YYGH.getValue());
        if(progressEntityList == null||progressEntityList.size()<=0){
            return null;
        }
        if(orderEntity.getServiceProgress() >= ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue()
                && orderEntity.getServiceProgress() != ProgressStatusEnum.FINISH.getValue()){
            return  getRefundProgressVoList(orderEntity,progressEntityList);
        }
        return getRegisterProgressVoList(orderEntity);
    }

    /**
     * Refund-aware entry for type 60. It routes between the refund timeline and
     * getExpertVisitProgressVoList.
     */
    private List<ProgressVo> getExpertVisitProgressVoListEnhance(MyltOrderEntity orderEntity) {
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                OrderTypeEnum.TYPE_ZJCZ.getValue());
        // CollectionUtils.isEmpty is true for both null and an empty list, the same test the other
        // Enhance methods write out by hand.
        if(CollectionUtils.isEmpty(progressEntityList)){
            return null;
        }
        // Refund-range test shared with the other types: at or above REFUNDS_TO_BE_AUDITED and not
        // FINISH.
        if(orderEntity.getServiceProgress() >= ProgressStatusEnum.REFUNDS_TO_BE_AUDITED.getValue()
                && orderEntity.getServiceProgress() != ProgressStatusEnum.FINISH.getValue()){
            return  getRefundProgressVoList(orderEntity,progressEntityList);
        }
        return getExpertVisitProgressVoList(orderEntity);
    }

}
