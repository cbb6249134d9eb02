/*
 * Builds the admin progress list for an order of types 10 to 50 from its MyltServiceProgressEntity
 * rows. Each service type has a fixed sequence of Step records, and a step counts as done when a
 * row exists whose serviceProgress equals the step's doneRow. getWebProgressVoList picks the
 * sequence, loads the rows once and calls addSteps. It calls addSteps once for normal orders, and
 * twice for refunding or refunded orders: first the completed service steps, then the four refund
 * steps. Each step becomes a WebProgressVo with a label, optional record text, a time, an operator
 * and an active flag.
 */
package com.tormeria.mylt.manage;

import com.tormeria.mylt.common.constants.EffectiveConstant;
import com.tormeria.mylt.common.constants.WebProgressConstant;
import com.tormeria.mylt.enums.OrderStatusEnum;
import com.tormeria.mylt.enums.ProgressStatusEnum;
import com.tormeria.mylt.mapper.MyltServiceProgressMapper;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.entity.MyltServiceProgressEntity;
import com.tormeria.mylt.pojo.vo.WebProgressVo;
import com.tormeria.mylt.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 管理端(web)订单详情的服务进度：预约挂号、快速面诊、预约手术、住院服务、电话咨询
 * （专家出诊见 ExpertVisitOrderServiceImpl.buildWebProgressVo，app端见 AppProgressManage）
 */
@Service
public class WebProgressManage {

    @Autowired
    private MyltServiceProgressMapper progressMapper;

    /**
     * 一个进度步骤：等待中的描述、完成后的描述、写入后表示该步骤完成的进度记录
     */
    private record Step(String waiting, String done, ProgressStatusEnum doneRow) {
    }

    //支付：支付回调写入20（电话咨询写入30）
    private static final Step PAY = new Step(WebProgressConstant.WAITING_CONFIRM_AMOUNT,
            WebProgressConstant.CONFIRM_PAYMENT_COMPLETED, ProgressStatusEnum.MATCHING_TO_BE_CONFIRMED);
    /**
     * Phone consultation has no matching step, so its payment counts as done on the
     * RESERVATIONS_TO_BE_CONFIRMED row. Its texts equal those of PAY, and getOperationalRecords
     * shows payment details for both.
     */
    private static final Step PHONE_PAY = new Step(WebProgressConstant.WAITING_CONFIRM_AMOUNT,
            WebProgressConstant.CONFIRM_PAYMENT_COMPLETED, ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED);
    //确认匹配信息：写入30
    private static final Step MATCH = new Step(WebProgressConstant.WAITING_CONFIRM_MATCHING_INFO,
            WebProgressConstant.CONFIRM_MATCHING_INFO_COMPLETED, ProgressStatusEnum.RESERVATIONS_TO_BE_CONFIRMED);
    //确认预约结果：写入40（预约挂号写入100，订单即完成）
    private static final Step RESERVE = new Step(WebProgressConstant.WAITING_CONFIRM_RESERVATION_RESULT,
            WebProgressConstant.CONFIRM_RESERVATION_RESULT_COMPLETED, ProgressStatusEnum.TREATMENT_TO_BE_CONFIRMED);
    /**
     * REGISTER_RESERVE is done on the FINISH row, whereas RESERVE needs TREATMENT_TO_BE_CONFIRMED.
     * getOperationalRecords adds the reservation time for both.
     */
    private static final Step REGISTER_RESERVE = new Step(WebProgressConstant.WAITING_CONFIRM_RESERVATION_RESULT,
            WebProgressConstant.CONFIRM_RESERVATION_RESULT_COMPLETED, ProgressStatusEnum.FINISH);
    //确认就医完成：写入50
    private static final Step TREAT = new Step(WebProgressConstant.WAITING_PATIENTS_SEEK_MEDICAL_ATTENTION,
            WebProgressConstant.PATIENTS_SEEK_MEDICAL_ATTENTION_COMPLETED, ProgressStatusEnum.VISIT_TO_BE_CONFIRMED);
    //确认回访：写入100
    private static final Step RETURN_VISIT = new Step(WebProgressConstant.WAITING_CUSTOMER_RETURN_VISIT,
            WebProgressConstant.CUSTOMER_RETURN_VISIT_COMPLETED, ProgressStatusEnum.FINISH);
    //确认电话咨询：写入100
    private static final Step CONSULT = new Step(WebProgressConstant.WAITING_CONFIRM_CONSULTATION_COMPLETED,
            WebProgressConstant.CONFIRM_CONSULTATION_COMPLETED, ProgressStatusEnum.FINISH);

    //退款：申请60，平台审核通过70，支付平台受理80，退款到账90
    private static final Step REFUND_APPLY = new Step("患者申请退款", "患者申请退款",
            ProgressStatusEnum.REFUNDS_TO_BE_AUDITED);
    /**
     * The waiting text is shown while this is the next step, and the done text once its row
     * exists.
     */
    private static final Step REFUND_AUDIT = new Step("等待平台审核退款", "平台审核退款完成",
            ProgressStatusEnum.REFUND_TO_BE_ACCEPTED);
    private static final Step REFUND_ACCEPT = new Step("等待支付平台受理退款", "支付平台受理退款完成",
            ProgressStatusEnum.REFUND_TO_BE_CHARGED);
    private static final Step REFUND_ARRIVE = new Step("等待退款入账", "退款入账完成",
            ProgressStatusEnum.REFUND_SUCCESS);
    /**
     * List position is progress order for addSteps, so reordering this list changes which steps
     * count as done.
     */
    private static final List<Step> REFUND_STEPS = Arrays.asList(REFUND_APPLY, REFUND_AUDIT, REFUND_ACCEPT, REFUND_ARRIVE);

    /**
     * 管理端订单详情的进度列表；其他类型（如专家出诊60）返回空列表
     */
    public List<WebProgressVo> getWebProgressVoList(MyltOrderEntity orderEntity) {
        List<WebProgressVo> webProgressVoList = new ArrayList<>();
        // getServiceSteps switches on the unboxed type, so a null type throws NullPointerException
        // before any query runs.
        List<Step> steps = getServiceSteps(orderEntity.getType());
        if (steps.isEmpty()) {
            return webProgressVoList;
        }
        // The rows are loaded once and then scanned in memory for each step.
        List<MyltServiceProgressEntity> progressEntityList = progressMapper.selectByOrderIdAndType(orderEntity.getId(),
                orderEntity.getType());
        Integer status = orderEntity.getStatus();
        // For refund states the service steps are listed only up to the last done one, with none
        // active, and the refund steps follow. A refund step is active only while status is
        // REFUNDING, so a refunded order shows no active step.
        if (OrderStatusEnum.REFUNDING.getValue().equals(status) || OrderStatusEnum.REFUNDED.getValue().equals(status)) {
            //退款中/已退款：已完成的服务步骤 + 退款步骤
            addSteps(webProgressVoList, orderEntity, progressEntityList, steps, false, true);
            addSteps(webProgressVoList, orderEntity, progressEntityList, REFUND_STEPS,
                    OrderStatusEnum.REFUNDING.getValue().equals(status), false);
        } else {
            //待付款/待服务/服务中的订单才有当前步骤；已完成、已取消的没有
            boolean inService = OrderStatusEnum.UN_PAY.getValue().equals(status)
                    || OrderStatusEnum.WAITING_SERVICE.getValue().equals(status)
                    || OrderStatusEnum.IN_SERVICE.getValue().equals(status);
            // Example: for a type 20 order in service with MATCHING_TO_BE_CONFIRMED and
            // RESERVATIONS_TO_BE_CONFIRMED rows, PAY and MATCH are done and RESERVE is active.
            // TREAT and RETURN_VISIT are then listed with their waiting text only.
            addSteps(webProgressVoList, orderEntity, progressEntityList, steps, inService, false);
        }
        return webProgressVoList;
    }

    /**
     * Types 20, 30 and 40 share one sequence by falling through. Any other type gives an empty
     * list, which makes the caller return early.
     */
    private List<Step> getServiceSteps(Integer orderType) {
        switch (orderType) {
            case 10: return Arrays.asList(PAY, MATCH, REGISTER_RESERVE);
            case 20:
            case 30:
            case 40: return Arrays.asList(PAY, MATCH, RESERVE, TREAT, RETURN_VISIT);
            case 50: return Arrays.asList(PHONE_PAY, RESERVE, CONSULT);
            default: return Collections.emptyList();
        }
    }

    /**
     * 按进度记录排出步骤：最后一个有完成记录的步骤及其之前的步骤都算完成；
     * 其后一步在 open 时为当前步骤(ACTIVE)，再往后的只列描述。onlyDone 时只列已完成的步骤
     */
    private void addSteps(List<WebProgressVo> webProgressVoList, MyltOrderEntity orderEntity,
                          List<MyltServiceProgressEntity> progressEntityList, List<Step> steps, boolean open, boolean onlyDone) {
        // lastDone is the highest index that has a row, not a count. A single later row marks
        // every earlier step as done: a type 10 order with only a FINISH row shows all three steps
        // done, and the earlier steps that lack a row get no time or operator.
        int lastDone = -1;
        for (int i = 0; i < steps.size(); i++) {
            if (getByProgressStatus(steps.get(i).doneRow(), progressEntityList) != null) {
                lastDone = i;
            }
        }
        // With onlyDone and no done step, last is -1 and nothing is added. Otherwise every step in
        // the list is shown.
        int last = onlyDone ? lastDone : steps.size() - 1;
        for (int i = 0; i <= last; i++) {
            Step step = steps.get(i);
            if (i <= lastDone) {
                MyltServiceProgressEntity progressEntity = getByProgressStatus(step.doneRow(), progressEntityList);
                webProgressVoList.add(buildWebProgressVo(step.done(), getOperationalRecords(step, progressEntity, orderEntity),
                        progressEntity, EffectiveConstant.NEGATIVE));
            } else if (open && i == lastDone + 1) {
                //当前步骤：时间、操作人取开始这一步的记录（上一步的完成记录，首步为下单记录）
                ProgressStatusEnum startRow = i > 0 ? steps.get(i - 1).doneRow() : ProgressStatusEnum.UN_PAY;
                webProgressVoList.add(buildWebProgressVo(step.waiting(), null,
                        getByProgressStatus(startRow, progressEntityList), EffectiveConstant.ACTIVE));
            } else {
                // Steps after the current one, or after the last done one when open is false, show
                // only their waiting text.
                webProgressVoList.add(buildWebProgressVo(step.waiting(), null, null, EffectiveConstant.NEGATIVE));
            }
        }
    }

    /**
     * 完成步骤的操作记录：该步骤录入的医院、科室、医生、时间、备注等
     */
    private String getOperationalRecords(Step step, MyltServiceProgressEntity progressEntity, MyltOrderEntity orderEntity) {
        StringBuilder records = new StringBuilder();
        // A null price drops the amount entry instead of printing null; a price of 99.00 appears
        // as 99.00元.
        String price = orderEntity.getPrice() == null ? null : orderEntity.getPrice() + "元";
        // Steps are compared by identity with the static constants. Both payment steps take the
        // amount and the time from the order, not from the progress row.
        if (step == PAY || step == PHONE_PAY) {
            append(records, "支付金额：", price);
            append(records, "支付时间：", DateUtils.formatDateTime(orderEntity.getPaymentTime()));
        } else if (step == REFUND_APPLY) {
            append(records, "退款原因：", orderEntity.getPatientRefundReasion());
        } else if (step == REFUND_AUDIT) {
            append(records, "退款金额：", price);
        } else if (progressEntity != null) {
            append(records, "医院：", progressEntity.getHospitalName());
            // Missing department names become empty strings, and append trims the value, so there
            // is no stray space. When both names are missing, the value is a single space, which
            // append then skips.
            append(records, "科室：", Objects.toString(progressEntity.getExpertFirstDepName(), "") + " "
                    + Objects.toString(progressEntity.getExpertSecondDepName(), ""));
            append(records, "医生：", progressEntity.getDoctorName());
            if (step == RESERVE || step == REGISTER_RESERVE) {
                append(records, "预约时间：", orderEntity.getReserTime());
            }
            append(records, "备注：", progressEntity.getRemarkContent());
        }
        // Returns null rather than an empty string when nothing was appended.
        return records.length() == 0 ? null : records.toString();
    }

    private void append(StringBuilder records, String label, String value) {
        // Blank values are skipped, and entries are separated by one space, with none before the
        // first.
        if (value != null && !value.trim().isEmpty()) {
            records.append(records.length() == 0 ? "" : " ").append(label).append(value.trim());
        }
    }

    private WebProgressVo buildWebProgressVo(String description, String records, MyltServiceProgressEntity progressEntity,
                                             Integer active) {
        WebProgressVo webProgressVo = new WebProgressVo();
        webProgressVo.setProgressDescription(description);
        webProgressVo.setOperationalRecords(records);
        webProgressVo.setActive(active);
        if (progressEntity != null) {
            // The shown time is the row's updateTime, so editing a row moves the time shown for
            // its step.
            webProgressVo.setOperationTime(progressEntity.getUpdateTime());
            webProgressVo.setOperatorName(progressEntity.getOperatorName());
        }
        return webProgressVo;
    }

    /**
     * 取某进度的记录；同一进度有多条时（如被拒后再次申请退款）取最新的一条
     */
    private MyltServiceProgressEntity getByProgressStatus(ProgressStatusEnum progressStatus,
                                                         List<MyltServiceProgressEntity> progressEntityList) {
        MyltServiceProgressEntity found = null;
        for (MyltServiceProgressEntity progressEntity : progressEntityList) {
            // Ties on one progress go to the larger id, so rows with ids 5 and 9 return the row
            // with id 9. Ids must be non-null, because > unboxes them.
            if (progressStatus.getValue().equals(progressEntity.getServiceProgress())
                    && (found == null || progressEntity.getId() > found.getId())) {
                found = progressEntity;
            }
        }
        return found;
    }
}
