/*
 * Exercises the admin endpoints of the expert-visit order API over HTTP and checks both the JSON
 * answers and the rows left in expert_visit_order and mylt_service_progress. Each test builds its
 * orders through the inherited helpers save, confirm and paidOrder. Together they drive an order
 * from waiting (status 9) through unpaid (10) to in service (30). The test then calls one admin
 * action and inspects the outcome. The local helpers page, ids and webSteps turn page and detail
 * responses into lists of ids and step strings, so whole sequences can be compared at once.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 专家出诊管理端：列表、详情、确认/修改预约、取消、改出诊时间、出诊完成、拒绝退款、确认退款
 */
@SuppressWarnings("unchecked")
class ExpertVisitAdminTest extends ExpertVisitTestSupport {

    @Test
    void orderPageFiltersCountsAndHidesDeletedOrders() {
        // Four orders are built in the creation order waiting, paid, finished, deleted. The
        // deleted one is cancelled first, because deleteOrderById refuses orders that are not
        // cancelled.
        Long waiting = save("13800000511");
        Long paid = paidOrder("13800000512");
        Long finished = paidOrder("13800000513");
        post("confirmVisitCompleted", Map.of("orderId", finished, "operatorName", "客服甲"));
        Long deleted = save("13800000514");
        post("cancelOrder?userId=5&orderId=" + deleted, null);
        post("deleteOrderById?orderId=" + deleted, null);

        // Without serviceType the page query answers code 0, even though page still adds appCode.
        assertThat(page(Map.of())).containsEntry("code", "0");
        Map<String, Object> all = data(page(Map.of("serviceType", 60)));
        // The three live orders come back newest first; the deleted order is neither listed nor
        // counted in applicationOrderTotalNum.
        assertThat(ids(all)).containsExactly(finished, paid, waiting);
        assertThat(all).containsEntry("applicationOrderTotalNum", 3).containsEntry("completedOrderTotalNum", 1);
        // Only paid and finished carry a price, each the 300.00 sent by confirm, so the receivable
        // total is 300 + 300 = 600.0.
        assertThat(all.get("amountReceivable").toString()).isEqualTo("600.0");
        assertThat(ids(data(page(Map.of("serviceType", 60, "serviceProgress", 31))))).containsExactly(paid);
        assertThat(ids(data(page(Map.of("serviceType", 60, "orderStatus", 9))))).containsExactly(waiting);
        // queryVal also matches part of the contact phone, and this digit string occurs only in
        // the paid order's number.
        assertThat(ids(data(page(Map.of("serviceType", 60, "queryVal", "00000512"))))).containsExactly(paid);
        // Every order shares the same hospitalContact, so all three match, and pageSize 2 keeps
        // the first two in newest-first order.
        assertThat(ids(data(page(Map.of("serviceType", 60, "queryVal", "王主任", "pageSize", 2))))).containsExactly(finished, paid);
        // dateType 20 with a long-past beginDate keeps only the finished order, so this date type
        // selects a date that only the finished order has.
        assertThat(ids(data(page(Map.of("serviceType", 60, "dateType", 20, "beginDate", "2000-01-01"))))).containsExactly(finished);
        // With an endDate long past nothing matches, since every order here was created during
        // this run.
        assertThat(ids(data(page(Map.of("serviceType", 60, "dateType", 10, "endDate", "2000-01-01"))))).isEmpty();
    }

    @Test
    void orderDetailShowsTheAppointmentAndTheStepsOfEachStage() {
        Long id = paidOrder("13800000515");
        // The detail nests the appointment entered by confirm under order.appointmentResult.
        Map<String, Object> detail = data(get("getOrderDetail?orderId={id}", id));
        assertThat((Map<String, Object>) ((Map<String, Object>) detail.get("order")).get("appointmentResult")).containsEntry("doctorName", "李医生");
        // Step strings read "active description", and the payment step also carries its operation
        // record with the appointment summary; 1 marks the current step.
        assertThat(webSteps(id)).containsExactly("0 已确认预约结果", "0 支付已完成 预约结果：省人民医院 李医生 时间：2025-07-03 09:30:00", "1 等待专家出诊");

        post("confirmVisitCompleted", Map.of("orderId", id, "operatorName", "客服乙"));
        assertThat(webSteps(id)).containsExactly("0 已确认预约结果", "0 支付已完成 预约结果：省人民医院 李医生 时间：2025-07-03 09:30:00", "0 专家出诊已完成");
        // Completing the visit moves the order to status 40 and progress 100 and records the
        // operator on a new progress-100 row.
        assertThat(order(id)).containsEntry("status", 40).containsEntry("service_progress", 100);
        assertThat(progressRow(id, 100)).containsEntry("operator_name", "客服乙");

        // Setting the status to -1 directly makes the detail call answer the deleted-order message
        // instead of data.
        jdbc.update("update expert_visit_order set status = -1 where id = ?", id);
        assertThat(get("getOrderDetail?orderId={id}", id)).containsEntry("msg", "该订单已删除！");
    }

    @Test
    void confirmAndUpdateTheAppointmentSetUnpaidAndTextThePatientOnce() throws InterruptedException {
        Long id = save("13800000516");
        // 出错的步骤（还没有预约结果、没有金额）回答错误，不是空响应
        assertThat(post("updateAppointmentResult", Map.of("orderId", id, "reserTime", "2025-07-04 14:00:00", "amount", "350.50")))
                .containsEntry("code", "0");
        // Confirming without hospital, doctor or amount is refused and leaves the order waiting
        // with no price.
        assertThat(post("confirmAppointmentResult", Map.of("orderId", id, "reserTime", "2025-07-03 09:30:00"))).containsEntry("code", "0");
        assertThat(order(id)).containsEntry("status", 9).containsEntry("price", null);
        assertThat(confirm(id, "李医生")).containsEntry("code", "1");
        // A full confirm moves the order to unpaid (status 10, progress 10) and stores reserTime
        // as visit_time and the operator as modified_by.
        assertThat(order(id)).containsEntry("status", 10).containsEntry("service_progress", 10)
                .containsEntry("visit_time", "2025-07-03 09:30:00").containsEntry("modified_by", "客服甲");
        // The existing progress-30 row of the waiting stage is filled with the doctor and
        // operator, and a new progress-10 row holds the appointment.
        assertThat(progressRow(id, 30)).containsEntry("doctor_name", "李医生").containsEntry("operator_name", "客服甲");
        assertThat(progressRow(id, 10)).containsEntry("doctor_name", "李医生").containsEntry("hospital_name", "省人民医院");
        // The patient's text is sent asynchronously, so the test polls until exactly one has
        // arrived.
        await(() -> sms("myb_qryyzj", "13800000516").size() == 1);
        assertThat(((Map<String, Object>) sms("myb_qryyzj", "13800000516").get(0).get("params"))).containsEntry("doctorName", "李医生")
                .containsEntry("hospitalName", "省人民医院").containsEntry("departName", "心血管内科");

        // A second confirm finds no waiting order and answers the not-found message.
        assertThat(confirm(id, "赵医生")).containsEntry("msg", "数据不存在");
        Map<String, Object> update = new HashMap<>(Map.of("orderId", id, "hospitalName", "市中心医院", "doctorName", "赵医生",
                "operatorName", "客服乙", "reserTime", "2025-07-04 14:00:00", "amount", "350.50"));
        // Updating an unpaid order rewrites price, visit_time, and the doctor and hospital on both
        // progress rows, while the status stays 10.
        assertThat(post("updateAppointmentResult", update)).containsEntry("code", "1");
        assertThat(order(id).get("price").toString()).isEqualTo("350.50");
        assertThat(order(id)).containsEntry("visit_time", "2025-07-04 14:00:00").containsEntry("status", 10);
        assertThat(progressRow(id, 10)).containsEntry("doctor_name", "赵医生").containsEntry("operator_name", "客服乙");
        assertThat(progressRow(id, 30)).containsEntry("hospital_name", "市中心医院");
        // The pause gives any text triggered by the update time to arrive; the count must still be
        // one, so updates do not text the patient again.
        Thread.sleep(500);
        assertThat(sms("myb_qryyzj", "13800000516")).hasSize(1);
    }

    @Test
    void adminCancelsWaitingAndUnpaidOrdersAndModifiesThePaidVisitTime() {
        // waiting and unpaid use the same phone, and orders are told apart only by id.
        Long waiting = save("13800000517");
        Long unpaid = save("13800000517");
        confirm(unpaid, "李医生");
        // The admin cancel accepts both pre-payment states and sets status 70.
        assertThat(post("cancelOrderManage", Map.of("orderId", waiting, "operatorName", "客服丙"))).containsEntry("code", "1");
        assertThat(post("cancelOrderManage", Map.of("orderId", unpaid, "operatorName", "客服丁"))).containsEntry("code", "1");
        assertThat(order(waiting)).containsEntry("status", 70).containsEntry("modified_by", "客服丙");
        // The operator lands on the progress row of the stage the order was in: 30 for waiting, 10
        // for unpaid.
        assertThat(progressRow(waiting, 30)).containsEntry("operator_name", "客服丙");
        assertThat(order(unpaid)).containsEntry("status", 70);
        assertThat(progressRow(unpaid, 10)).containsEntry("operator_name", "客服丁");

        Long paid = paidOrder("13800000517");
        Map<String, Object> modify = Map.of("orderId", paid, "operatorName", "客服戊", "reserTime", "2025-07-05 08:00:00");
        // Changing the visit time of a paid order keeps it in service (status 30) and records the
        // operator on its progress-31 row.
        assertThat(post("modifyVisitTime", modify)).containsEntry("code", "1");
        assertThat(order(paid)).containsEntry("visit_time", "2025-07-05 08:00:00").containsEntry("status", 30);
        assertThat(progressRow(paid, 31)).containsEntry("operator_name", "客服戊");
    }

    @Test
    void refuseRefundPutsTheOrderBackInService() {
        Long id = paidOrder("13800000518");
        // The order must be in refund review before refuseRefund accepts it.
        applyRefund(id);
        Map<String, Object> refuse = Map.of("orderId", id, "operatorName", "客服甲", "userRefundReasion", "专家已出发");
        assertThat(post("refuseRefund", refuse)).containsEntry("code", "1");
        // Refusal returns the order to in service at progress 31 and keeps the given text as
        // refund_refuse_reason.
        assertThat(order(id)).containsEntry("status", 30).containsEntry("service_progress", 31)
                .containsEntry("refund_refuse_reason", "专家已出发");
    }

    @Test
    void confirmRefundAsksThePayCentreAndAnswersItsErrors() {
        Long id = paidOrder("13800000519");
        Map<String, Object> body = Map.of("orderId", id, "operatorId", 3, "operatorName", "客服甲");
        // Before any refund application the order is not refunding, so confirmRefund is refused.
        assertThat(post("confirmRefund", body)).containsEntry("msg", "非退款中订单，不能确认退款！");
        applyRefund(id);
        // Removing both merchant rows for APP makes the refund fail on missing merchant settings.
        jdbc.update("delete from mylt_merchant_config where app_code = ?", APP);
        jdbc.update("delete from service_merchant_config where merchant_seq = 'MCH-EVT5'");
        assertThat(post("confirmRefund", body)).containsEntry("msg", "商户配置信息为空，退款失败");

        // The merchant rows are put back so the later steps can reach the pay centre.
        jdbc.update("insert into mylt_merchant_config (app_code, merchant_seq, biz_sys_seq, status) values (?, 'MCH-EVT5', 'MYLT', 1)", APP);
        jdbc.update("insert into service_merchant_config (status, merchant_seq, app_code, biz_sys_seq, apply_key) values (1, 'MCH-EVT5', ?, 'MYLT', 'k5')", APP);
        // 支付中心连不上：退款失败，订单仍待审核，可以再确认
        payCentreDown(() -> assertThat(post("confirmRefund", body)).containsEntry("msg", "申请退款服务调用异常，退款失败"));
        // A failed pay-centre call leaves the order in refund review at progress 60 and adds no
        // progress row, so the confirm can be repeated.
        assertThat(order(id)).containsEntry("status", 50).containsEntry("service_progress", 60);
        assertThat(progresses(id)).endsWith(60);
        assertThat(post("confirmRefund", body)).containsEntry("code", "1");
        assertThat(order(id)).containsEntry("status", 50).containsEntry("service_progress", 80);
        // A successful confirm adds rows 70 and 80 and leaves the order at status 50, awaiting the
        // credit.
        assertThat(progresses(id)).endsWith(60, 70, 80);
        assertThat(appSteps(id)).containsExactly("0 平台审核已完成", "0 微信受理退款", "1 等待退款入账(微信)");
        // The pay centre received a request carrying the DT trade number set by pay, the confirmed
        // 300.00 and the merchant code.
        assertThat(STORE.getRefunds()).anyMatch(r -> ("DT" + id).equals(r.get("dealTradeNo"))
                && "300.00".equals(r.get("refundAmount").toString()) && "MCH-EVT5".equals(r.get("applyCode")));
    }

    void applyRefund(Long id) {
        // userId 5 matches currentUserId from orderBody; the response is ignored because the
        // callers check the resulting state.
        rest.postForObject("/api/expertVisitOrder/applyRefund?orderId={id}&reason=x&userId=5", null, Map.class, id);
    }

    Map<String, Object> page(Map<String, Object> query) {
        // The query is copied into a HashMap because Map.of maps are immutable, and appCode limits
        // the page to this class's orders.
        Map<String, Object> body = new HashMap<>(query);
        body.put("appCode", APP);
        return post("getOrderPage", body);
    }

    static List<Long> ids(Map<String, Object> pageVo) {
        List<Map<String, Object>> content = (List<Map<String, Object>>) ((Map<String, Object>) pageVo.get("pageResult")).get("content");
        // JSON numbers may come back as Integer or Long, so ids are read through Number.
        return content.stream().map(o -> ((Number) o.get("id")).longValue()).toList();
    }

    List<String> webSteps(Long id) {
        Map<String, Object> detail = data(get("getOrderDetail?orderId={id}", id));
        // Only the payment step gets its operationalRecords appended, which is where the
        // appointment summary appears.
        return ((List<Map<String, Object>>) detail.get("webProgressVoList")).stream()
                .map(w -> w.get("active") + " " + w.get("progressDescription") + (w.get("progressDescription").equals("支付已完成") ? " " + w.get("operationalRecords") : ""))
                .toList();
    }
}
