/*
 * Exercises the patient-side endpoints of the expert-visit order API: saving an order, reading its
 * detail steps, cancelling, deleting and applying for a refund. Orders are created through the
 * inherited save, confirm and paidOrder helpers. Each test checks both the HTTP answer and the
 * resulting rows. Ownership is tested by sending a userId other than the 5 used in orderBody,
 * which the service answers as not found.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 专家出诊小程序端：下单（短信）、详情、取消、删除、申请退款
 */
@SuppressWarnings("unchecked")
class ExpertVisitAppTest extends ExpertVisitTestSupport {

    @Test
    void saveOrderWritesTheOrderAndItsFirstStepAndTextsPatientAndService() throws InterruptedException {
        Map<String, Object> response = post("saveOrder", orderBody("13800000501"));
        Map<String, Object> vo = data(response);
        // orderId is read through Number because the JSON number may be an Integer or a Long.
        Long id = ((Number) vo.get("orderId")).longValue();

        // orderBody sends applyHospitalId 0, which the service saves under the fixed
        // platform-recommended hospital name.
        assertThat(vo).containsEntry("applyHospitalName", "平台推荐").containsEntry("applySecondDeptName", "心内科");
        assertThat(order(id)).containsEntry("status", 9).containsEntry("service_progress", 30);
        assertThat(progressRow(id, 30)).containsEntry("type", 60).containsEntry("hospital_name", "平台推荐");
        // Both texts, one to the patient and one to the service number carrying the order id, are
        // sent asynchronously, so the test polls for them.
        await(() -> sms("myb_zffwfy", "13800000501").size() == 1);
        await(() -> sms("myb_dddcl", "13000000000").stream().anyMatch(m -> ((Map<?, ?>) m.get("params")).get("order").equals(id.toString())));
    }

    @Test
    void saveOrderWithoutARequiredFieldAnswersTheErrorAndWritesNothing() {
        Map<String, Object> body = orderBody("13800000502");
        body.remove("contactPhone");

        // A missing contact phone, and then a missing hospital id, are each answered with code 0.
        assertThat(post("saveOrder", body)).containsEntry("code", "0");
        body.put("contactPhone", "13800000502");
        body.remove("applyHospitalId");
        assertThat(post("saveOrder", body)).containsEntry("code", "0");
        // The @BeforeEach cleanup leaves no APP orders, so a count of zero shows that neither
        // failed save wrote anything.
        assertThat(jdbc.queryForObject("select count(*) from expert_visit_order where app_code = ?", Integer.class, APP)).isZero();
    }

    @Test
    void appDetailListsTheStepsOfEachStage() {
        Long id = save("13800000503");
        // Steps not yet reached have no active flag, which prints as null.
        assertThat(appSteps(id)).containsExactly("1 等待确认预约结果", "null 等待支付完成", "null 等待专家出诊");

        confirm(id, "李医生");
        assertThat(appSteps(id)).containsExactly("0 已确认预约结果", "1 等待支付完成", "null 等待专家出诊");
        Map<String, Object> detail = data(get("getAppOrderDetail?id={id}", id));
        assertThat((Map<String, Object>) detail.get("noticeTag")).containsEntry("doctorName", "李医生")
                .containsEntry("hospitalName", "省人民医院").containsEntry("reserTime", "2025-07-03 09:30:00");

        // pay writes the paid state directly with jdbc, in the shape the payment callback leaves.
        pay(id);
        assertThat(appSteps(id)).containsExactly("0 已确认预约结果", "0 支付已完成", "1 等待专家出诊");
        post("confirmVisitCompleted", Map.of("orderId", id, "operatorName", "客服甲"));
        assertThat(appSteps(id)).containsExactly("0 已确认预约结果", "0 支付已完成", "0 专家出诊已完成");
    }

    @Test
    void onlyUnpaidOrdersCancelAndOnlyCancelledOrdersDelete() {
        Long waiting = save("13800000504");
        Long unpaid = save("13800000504");
        confirm(unpaid, "李医生");
        Long paid = paidOrder("13800000504");

        // A waiting order is not cancelled, so it cannot be deleted yet.
        assertThat(post("deleteOrderById?orderId=" + waiting, null)).containsEntry("msg", "数据状态错误");
        assertThat(post("cancelOrder?userId=5&orderId=" + paid, null)).containsEntry("msg", "数据状态错误");
        // userId 6 does not own the order, so the call is answered as not found and the status
        // stays 10.
        assertThat(post("cancelOrder?userId=6&orderId=" + unpaid, null)).containsEntry("msg", "数据不存在");
        assertThat(order(unpaid)).containsEntry("status", 10);
        assertThat(post("cancelOrder?userId=5&orderId=" + waiting, null)).containsEntry("code", "1");
        assertThat(post("cancelOrder?userId=5&orderId=" + unpaid, null)).containsEntry("code", "1");
        assertThat(order(waiting)).containsEntry("status", 70);
        assertThat(order(unpaid)).containsEntry("status", 70);
        assertThat(order(paid)).containsEntry("status", 30);

        assertThat(post("deleteOrderById?orderId=" + waiting, null)).containsEntry("code", "1");
        assertThat(order(waiting)).containsEntry("status", -1);
        // Deleting marks the order -1 and leaves no active progress rows, and the app detail then
        // has no data.
        assertThat(progresses(waiting)).isEmpty();
        assertThat((Object) data(get("getAppOrderDetail?id={id}", waiting))).isNull();
        assertThat(post("cancelOrder?userId=5&orderId=" + waiting, null)).containsEntry("msg", "数据不存在");
    }

    @Test
    void refundIsAppliedForOnlyFromInService() {
        Long unpaid = save("13800000505");
        confirm(unpaid, "李医生");
        Long paid = paidOrder("13800000505");

        // An unpaid order is not in service, so the refund is refused.
        assertThat(applyRefund(unpaid)).containsEntry("msg", "数据状态错误");
        assertThat(order(unpaid)).containsEntry("status", 10);
        assertThat(rest.postForObject("/api/expertVisitOrder/applyRefund?orderId={id}&reason=x&userId=6", null, Map.class, paid))
                .containsEntry("msg", "数据不存在");
        assertThat(order(paid)).containsEntry("status", 30);
        assertThat(applyRefund(paid)).containsEntry("code", "1");
        // The refund moves the order to review (status 50, progress 60) and keeps the reason text.
        assertThat(order(paid)).containsEntry("status", 50).containsEntry("service_progress", 60)
                .containsEntry("patient_refund_reason", "行程有变");
        assertThat(progressRow(paid, 60)).containsEntry("remark_content", "app端申请退款");
        assertThat(appSteps(paid)).startsWith("1 等待平台审核");
        // A second application on an order already in review is refused.
        assertThat(applyRefund(paid)).containsEntry("msg", "数据状态错误");
    }

    Map<String, Object> applyRefund(Long id) {
        // The reason is passed as a URI variable so that the template encodes its text.
        return rest.postForObject("/api/expertVisitOrder/applyRefund?orderId={id}&reason={r}&userId=5", null, Map.class, id, "行程有变");
    }
}
