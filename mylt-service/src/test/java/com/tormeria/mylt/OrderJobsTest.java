/*
 * Tests the general order API under /api/order/ for order types 10, 20, 30, 40 and 50. Before each
 * test, clean empties the order, progress, hospital and price tables and seeds hospitals. Orders
 * are created through addOrder, paid by writing the payment state with jdbc, and then driven
 * through the admin steps with step. Each test compares the order row, the active progress rows,
 * the web and app detail steps, and the texts and messages recorded in STORE. The messages helper
 * waits for the asynchronous sends before counting.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.tormeria.mylt.utils.AliSmsTemplate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 订单：下单、管理端列表/详情/金额/各进度步骤/拒绝退款、目录、小程序端
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class OrderJobsTest extends MyltTestBase {

    private static final String API = "/api/order/";

    @BeforeEach
    void clean() {
        // Truncation empties these tables so that ids and counts start fresh; expert_visit_order
        // is only partly cleared, by removing the rows of user 4901 that the app-list test
        // inserts.
        for (String table : List.of("mylt_order", "mylt_service_progress", "mylt_hospital", "mylt_service_price")) {
            jdbc.execute("truncate table " + table);
        }
        jdbc.update("delete from expert_visit_order where current_user_id = 4901");
        // Seeds three active hospitals in two cities plus one with status -1, which the catalogue
        // test expects to be left out.
        jdbc.update("insert into mylt_hospital (status, hospital_id, hospital_name, city_code, city_name) values "
                + "(1, 1001, '华西医院', 5101, '成都'), (1, 1002, '省人民医院', 5101, '成都'), "
                + "(1, 2001, '协和医院', 1101, '北京'), (-1, 2002, '停用医院', 1101, '北京')");
    }

    // ---------- 帮手 ----------

    private Map post(String path, Object body, Object... vars) {
        return rest.postForObject(API + path, body, Map.class, vars);
    }

    private Map get(String path, Object... vars) {
        return rest.getForObject(API + path, Map.class, vars);
    }

    private static <T> T ok(Map response) {
        // The response message serves as the assertion description, so a refusal shows its reason.
        assertThat(response.get("code")).as(String.valueOf(response.get("msg"))).isEqualTo("1");
        return (T) response.get("data");
    }

    private long addOrder(int type, long hospitalId, String name, String phone, long userId, String appCode) {
        Map<String, Object> dto = Map.of("hospitalId", hospitalId, "expertFirstDepName", "内科", "expertSecondDepName", "心内科",
                "intentionTime", "2030-01-02 09:00:00", "type", type, "patientName", name, "patientPhone", phone,
                "openId", "oid-" + phone, "appCode", appCode, "currentUserId", userId);
        // The new id comes back as a string in data.
        return Long.parseLong(ok(post("addOrder", dto)));
    }

    /** 付款：按 OrderPayManage.orderNotify 留下的样子 */
    private void pay(long id) {
        // Type 50 moves to progress 30 on payment while other types stop at 20; a progress row
        // with the same value is added.
        jdbc.update("update mylt_order set status = 20, service_progress = if(type = 50, 30, 20), payment_time = now(), "
                + "deal_trade_no = 'DT' where id = ?", id);
        jdbc.update("insert into mylt_service_progress (order_id, type, status, service_progress) "
                + "select id, type, 1, service_progress from mylt_order where id = ?", id);
    }

    private Map step(String step, long id) {
        // All steps share one body: remarkContent is the step name, and the doctor and hospital
        // become the appointment result when a step stores them.
        return post(step, Map.of("orderId", id, "hospitalName", "华西医院", "expertFirstDepName", "内科",
                "expertSecondDepName", "心内科", "doctorId", 77, "doctorName", "王医生", "operatorName", "客服",
                "reserTime", "2030-01-03 10:00:00", "remarkContent", step));
    }

    private Map<String, Object> order(long id) {
        return jdbc.queryForMap("select status, service_progress, price from mylt_order where id = ?", id);
    }

    private List<Integer> progressRows(long id) {
        return jdbc.queryForList("select service_progress from mylt_service_progress where order_id = ? and status = 1 order by id",
                Integer.class, id);
    }

    private List<String> webSteps(long id) {
        Map detail = ok(get("getOrderDetail?orderId={id}", id));
        return ((List<Map>) detail.get("webProgressVoList")).stream()
                .map(w -> w.get("active") + w.get("progressDescription").toString()).collect(Collectors.toList());
    }

    /** 推送中心替身收到的 key = value 的消息，等到有 n 条（下单的推送是异步的） */
    private List<Map<String, Object>> messages(List<Map<String, Object>> store, String key, String value, int n)
            throws InterruptedException {
        // Waits until at least n matching messages exist, then checks there are exactly n, so an
        // extra duplicate present at that moment fails the test.
        await(() -> store.stream().filter(m -> value.equals(m.get(key))).count() >= n);
        List<Map<String, Object>> found = store.stream().filter(m -> value.equals(m.get(key))).collect(Collectors.toList());
        assertThat(found).hasSize(n);
        return found;
    }

    private static List<Object> templates(List<Map<String, Object>> messages) {
        return messages.stream().map(m -> m.get("templateCode")).collect(Collectors.toList());
    }

    // ---------- 管理端 ----------

    @Test
    void addOrderSavesUnpaidOrderAndTextsPatientAndService() throws Exception {
        // Type 10 at hospital 1001 starts unpaid at status 10, progress 10, and takes the hospital
        // name from the seeded mylt_hospital row.
        long id = addOrder(10, 1001, "张三", "13900000001", 501, "APP4K");

        assertThat(jdbc.queryForMap("select status, service_progress, hospital_name, current_user_id from mylt_order where id = ?", id))
                .containsEntry("status", 10).containsEntry("service_progress", 10)
                .containsEntry("hospital_name", "华西医院").containsEntry("current_user_id", 501L);
        assertThat(progressRows(id)).containsExactly(10);
        // Texts are selected by smsAppCode, which is APP4K with a _sms suffix; two are expected,
        // one for the patient and one for the service number.
        List<Map<String, Object>> sms = messages(STORE.getSmsMessages(), "smsAppCode", "APP4K_sms", 2);
        assertThat(sms).extracting(m -> m.get("phone"), m -> m.get("templateCode"), m -> m.get("signCode")).containsExactlyInAnyOrder(
                tuple("13900000001", AliSmsTemplate.registrationOrder, "APP4K_patient"),
                tuple("13000000000", AliSmsTemplate.expertVisitNewOrderToKF, "APP4K_patient"));
        assertThat(sms).extracting(m -> m.get("params")).contains(Map.of("expert", "预约挂号", "order", String.valueOf(id)));
        // The service asked the config endpoint for the sms settings of APP4K.
        assertThat(STORE.getConfigQueries()).contains(Map.of("appCode", "APP4K", "type", "sms"));

        long recommended = addOrder(50, 0, "李四", "13900000002", 501, "APP4A");
        // Type 50 with hospitalId 0 is saved under the platform-recommended name, and the patient
        // gets only the phone-order text.
        assertThat(jdbc.queryForObject("select hospital_name from mylt_order where id = ?", String.class, recommended)).isEqualTo("平台推荐");
        assertThat(templates(messages(STORE.getSmsMessages(), "phone", "13900000002", 1))).containsExactly(AliSmsTemplate.phoneOrder);
    }

    @Test
    void orderPageFiltersAndCountsFinishedOrders() {
        long a = addOrder(20, 1001, "王小明", "13911110001", 501, "APP4A");
        long b = addOrder(20, 0, "赵大", "13922220002", 502, "APP4B");
        long c = addOrder(20, 0, "钱二", "13933330003", 503, "APP4A");
        long other = addOrder(30, 0, "王小明", "13911110001", 501, "APP4A");
        // gone shares a's name and phone but is set to -1 below, so name searches must not return
        // it.
        long gone = addOrder(20, 0, "王小明", "13911110001", 501, "APP4A");
        // Finishing b and c at 88.50 each gives completedOrderTotalNum 2 and amountReceivable
        // 88.50 × 2 = 177.0.
        jdbc.update("update mylt_order set status = 40, service_progress = 100, price = 88.50, finish_time = now() where id in (?, ?)", b, c);
        jdbc.update("update mylt_order set status = -1 where id = ?", gone);
        // Today's date is taken from the database so that it matches the dates the database wrote
        // with now().
        String today = jdbc.queryForObject("select curdate()", String.class);

        Map page = ok(post("getOrderPage", Map.of("serviceType", 20)));
        assertThat(page).containsEntry("completedOrderTotalNum", 2).containsEntry("amountReceivable", 177.0);
        assertThat(ids(page)).containsExactlyInAnyOrder(a, b, c);
        // The other two orders with that name are excluded: one is type 30 and the other is
        // deleted.
        assertThat(ids(ok(post("getOrderPage", Map.of("serviceType", 20, "queryVal", "小明"))))).containsExactly(a);
        // "2220" appears only in b's phone.
        assertThat(ids(ok(post("getOrderPage", Map.of("serviceType", 20, "queryVal", "2220"))))).containsExactly(b);
        assertThat(ids(ok(post("getOrderPage", Map.of("serviceType", 20, "orderStatus", 10))))).containsExactly(a);
        assertThat(ids(ok(post("getOrderPage", Map.of("serviceType", 20, "serviceProgress", 100, "appCode", "APP4B"))))).containsExactly(b);
        assertThat(ids(ok(post("getOrderPage", Map.of("serviceType", 30))))).containsExactly(other);
        // finish_time was set only on b and c, so a date range of today on dateType 20 keeps those
        // two.
        Map finishedToday = ok(post("getOrderPage", Map.of("serviceType", 20, "dateType", 20, "beginDate", today, "endDate", today)));
        assertThat(ids(finishedToday)).containsExactlyInAnyOrder(b, c);
        // All three orders were created today, so a dateType 10 beginDate of today keeps them all.
        assertThat(ids(ok(post("getOrderPage", Map.of("serviceType", 20, "dateType", 10, "beginDate", today))))).hasSize(3);
        assertThat(ids(ok(post("getOrderPage", Map.of("serviceType", 20, "dateType", 10, "endDate", "2000-01-01"))))).isEmpty();
        // With three rows, pageSize 2 leaves one row on page 2, while total still reports 3.
        Map second = ok(post("getOrderPage", Map.of("serviceType", 20, "pageNum", 2, "pageSize", 2)));
        assertThat(((Map) second.get("pageResult")).get("total")).isEqualTo(3);
        assertThat(ids(second)).hasSize(1);
        // An empty query, without serviceType, is refused.
        assertThat(post("getOrderPage", Map.of()).get("code")).isEqualTo("0");
    }

    private static List<Long> ids(Map page) {
        return ((List<Map>) ((Map) page.get("pageResult")).get("content")).stream()
                .map(o -> ((Number) o.get("id")).longValue()).collect(Collectors.toList());
    }

    @Test
    void confirmMoneyAmountSetsPriceOfAnExistingOrder() {
        long id = addOrder(30, 0, "王五", "13900000003", 501, "APP4A");
        // 5000.5 is stored with two decimals, as 5000.50.
        ok(post("confirmMoneyAmount", Map.of("orderId", id, "price", 5000.5)));
        assertThat(order(id).get("price").toString()).isEqualTo("5000.50");
        // A zero price or a missing orderId is refused, and an unknown id gets the deleted-order
        // message.
        assertThat(post("confirmMoneyAmount", Map.of("orderId", id, "price", 0)).get("code")).isEqualTo("0");
        assertThat(post("confirmMoneyAmount", Map.of("price", 10)).get("code")).isEqualTo("0");
        assertThat(post("confirmMoneyAmount", Map.of("orderId", 999999, "price", 10)).get("msg")).isEqualTo("该订单已删除！");
    }

    @Test
    void registrationFinishesAtAppointmentWithItsNotices() throws Exception {
        long id = addOrder(10, 1001, "张三", "13900000011", 501, "APP4A");
        // Before payment the payment step is current and the other steps are still waiting.
        assertThat(webSteps(id)).containsExactly("1等待患者支付", "0等待确认匹配信息", "0等待确认预约结果");
        pay(id);
        ok(step("confirmInfoMatch", id));
        assertThat(order(id)).containsEntry("status", 30).containsEntry("service_progress", 30);
        // Repeating a step the order has passed finds no order in the expected state and answers
        // the deleted-order message.
        assertThat(step("confirmInfoMatch", id).get("msg")).isEqualTo("该订单已删除！");
        ok(step("confirmAppointmentResult", id));

        // For type 10 the appointment result finishes the order: the rows run 10, 20, 30, 100, and
        // a treatment step is then refused.
        assertThat(order(id)).containsEntry("status", 40).containsEntry("service_progress", 100);
        assertThat(progressRows(id)).containsExactly(10, 20, 30, 100);
        assertThat(step("confirmTreatmentCompleted", id).get("code")).isEqualTo("0");
        Map detail = ok(get("getOrderDetail?orderId={id}", id));
        assertThat((Map) ((Map) detail.get("order")).get("appointmentResult")).containsEntry("doctorName", "王医生");
        assertThat(webSteps(id)).containsExactly("0患者支付完成", "0确认匹配信息完成", "0确认预约结果完成");
        // Three texts reach the patient, and one finished notice reaches the patient's openId.
        assertThat(templates(messages(STORE.getSmsMessages(), "phone", "13900000011", 3))).containsExactlyInAnyOrder(
                AliSmsTemplate.registrationOrder, AliSmsTemplate.confirmMatch, AliSmsTemplate.registeredAppointment);
        assertThat(templates(messages(STORE.getWechatMessages(), "openId", "oid-13900000011", 1))).containsExactly("server_finished_notify");
    }

    @Test
    void rapidConsultWalksEveryStepOnceWithItsNotices() throws Exception {
        long id = addOrder(20, 1002, "李四", "13900000012", 501, "APP4A");
        pay(id);
        // A return visit before the earlier steps is refused and leaves the paid state 20/20
        // untouched.
        assertThat(step("confirmReturnVisit", id).get("code")).isEqualTo("0");
        assertThat(order(id)).containsEntry("status", 20).containsEntry("service_progress", 20);
        // Each entry holds a step and the status and progress expected after it; for example,
        // confirmInfoMatch moves 20/20 to 20/30.
        String[][] walk = {{"confirmInfoMatch", "20", "30"}, {"confirmAppointmentResult", "30", "40"},
                {"confirmTreatmentCompleted", "30", "50"}, {"confirmReturnVisit", "40", "100"}};
        for (String[] s : walk) {
            ok(step(s[0], id));
            assertThat(order(id)).containsEntry("status", Integer.valueOf(s[1])).containsEntry("service_progress", Integer.valueOf(s[2]));
            // Each step is accepted once only, and repeating it answers the deleted-order message.
            assertThat(step(s[0], id).get("msg")).isEqualTo("该订单已删除！");
        }
        assertThat(progressRows(id)).containsExactly(10, 20, 30, 40, 50, 100);
        assertThat(webSteps(id)).containsExactly("0患者支付完成", "0确认匹配信息完成", "0确认预约结果完成", "0患者医院就医完成", "0客服回访完成");
        assertThat(templates(messages(STORE.getSmsMessages(), "phone", "13900000012", 5))).containsExactlyInAnyOrder(
                AliSmsTemplate.ordersToPatient, AliSmsTemplate.confirmMatch, AliSmsTemplate.confirmAppointment,
                AliSmsTemplate.confirmMedicalTreatment, AliSmsTemplate.confirmReturnVisit);
        Map<String, Object> finished = messages(STORE.getWechatMessages(), "openId", "oid-13900000012", 1).get(0);
        // The finished notice names the service in data.serverName.value.
        assertThat(((Map) ((Map) finished.get("data")).get("serverName")).get("value")).isEqualTo("快速面诊");
    }

    @Test
    void phoneConsultIsConfirmedAfterItsAppointment() throws Exception {
        long id = addOrder(50, 0, "孙七", "13900000013", 501, "APP4A");
        // pay puts type 50 straight at progress 30, so the appointment result is the current step.
        pay(id);
        assertThat(webSteps(id)).containsExactly("0患者支付完成", "1等待确认预约结果", "0等待确认咨询完成");
        ok(step("confirmAppointmentResult", id));
        assertThat(webSteps(id)).containsExactly("0患者支付完成", "0确认预约结果完成", "1等待确认咨询完成");
        ok(post("confirmPhoneVisit", Map.of("orderId", id, "operatorName", "客服", "remarkContent", "已通话")));

        assertThat(order(id)).containsEntry("status", 40).containsEntry("service_progress", 100);
        // The final row takes its doctor from the earlier appointment step and its remark from the
        // phone-visit call.
        assertThat(jdbc.queryForMap("select doctor_name, remark_content from mylt_service_progress where order_id = ? and service_progress = 100", id))
                .containsEntry("doctor_name", "王医生").containsEntry("remark_content", "已通话");
        // A second call carrying only orderId is refused.
        assertThat(post("confirmPhoneVisit", Map.of("orderId", id)).get("code")).isEqualTo("0");
        assertThat(webSteps(id)).containsExactly("0患者支付完成", "0确认预约结果完成", "0确认咨询完成");
        assertThat(templates(messages(STORE.getSmsMessages(), "phone", "13900000013", 3))).containsExactlyInAnyOrder(
                AliSmsTemplate.phoneOrder, AliSmsTemplate.phoneInterview, AliSmsTemplate.phoneServiceComplete);
        Map data = (Map) messages(STORE.getWechatMessages(), "openId", "oid-13900000013", 1).get(0).get("data");
        assertThat(((Map) data.get("remark")).get("value")).isEqualTo("本次服务已完成，祝您身体健康");
    }

    @Test
    void refusedRefundPutsTheOrderBackWhereItWas() {
        // The refusal below restores status 20 and progress 30, the state these two steps reach
        // for type 40.
        long id = addOrder(40, 2001, "赵六", "13900000014", 501, "APP4A");
        pay(id);
        ok(step("confirmInfoMatch", id));
        ok(post("applyRefund?orderId={id}&reason={r}&userId=501", null, id, "住不了"));
        assertThat(order(id)).containsEntry("status", 50).containsEntry("service_progress", 60);
        // While refunding, the web steps show the refund path, with platform review as the current
        // step.
        assertThat(webSteps(id)).containsExactly("0患者支付完成", "0确认匹配信息完成", "0患者申请退款", "1等待平台审核退款", "0等待支付平台受理退款", "0等待退款入账");

        ok(post("refuseRefund", Map.of("orderId", id, "operatorName", "审核员", "userRefundReasion", "已安排")));
        // The refusal text is stored in user_refund_reasion and the operator in modified_by.
        assertThat(jdbc.queryForMap("select status, service_progress, user_refund_reasion, modified_by from mylt_order where id = ?", id))
                .containsEntry("status", 20).containsEntry("service_progress", 30)
                .containsEntry("user_refund_reasion", "已安排").containsEntry("modified_by", "审核员");
        // A second round from a later stage shows the refusal returns the order to 30/40, where it
        // was, rather than to a fixed state.
        ok(step("confirmAppointmentResult", id));
        ok(post("applyRefund?orderId={id}&reason={r}&userId=501", null, id, "还是不住"));
        ok(post("refuseRefund", Map.of("orderId", id)));
        assertThat(order(id)).containsEntry("status", 30).containsEntry("service_progress", 40);
        // An empty body is refused, and an unknown id gets the deleted-order message.
        assertThat(post("refuseRefund", Map.of()).get("code")).isEqualTo("0");
        assertThat(post("refuseRefund", Map.of("orderId", 999999)).get("msg")).isEqualTo("该订单已删除！");
    }

    @Test
    void catalogueListsRegistrationPriceAndActiveHospitalsByCity() {
        // selectPrice returns only the type 10 row, with the price as 99.0.
        jdbc.update("insert into mylt_service_price (type, price, status) values (20, 300, 1), (10, 99, 1)");
        assertThat((Map) ok(post("selectPrice", null))).containsEntry("type", 10).containsEntry("price", 99.0);
        List<Map> hospitals = ok(post("selectHospital", null));
        // The hospital with status -1 is left out of both lists.
        assertThat(hospitals).extracting(h -> h.get("hospitalName")).containsExactly("协和医院", "华西医院", "省人民医院");
        List<Map> cities = ok(post("selectHospitalByArea", null));
        assertThat(cities).extracting(c -> c.get("cityName")).containsExactly("北京", "成都");
        // The second city group holds the two seeded hospitals of city 5101, ordered by id.
        assertThat((List<Map>) cities.get(1).get("hospitalList")).extracting(h -> h.get("hospitalId")).containsExactly(1001, 1002);
    }

    // ---------- 小程序端 ----------

    @Test
    void appListMixesTheUsersOrdersAndPagesWithoutTouchingTheNextQuery() {
        long registration = addOrder(10, 0, "甲", "13900000021", 4901, "APP4A");
        long phone = addOrder(50, 0, "乙", "13900000022", 4901, "APP4A");
        // deleted is set to -1 below, and the order of user 4902 belongs to someone else, so
        // neither is listed.
        long deleted = addOrder(20, 0, "丙", "13900000023", 4901, "APP4A");
        addOrder(20, 0, "丁", "13900000024", 4902, "APP4A");
        jdbc.update("update mylt_order set status = -1 where id = ?", deleted);
        // An expert-visit order for the same user, created long ago, joins the mixed list as type
        // 60.
        jdbc.update("insert into expert_visit_order (id, view_id, status, price, apply_hospital_name, current_user_id, create_time) "
                + "values (49010001, 'EV4901', 10, 800, '专家医院', 4901, '2000-01-01')");

        Map all = ok(post("findAppOrderVoList", Map.of("userId", 4901, "serviceType", 0)));
        // Three orders come back: this table's two live orders newest first, then the older
        // expert-visit order.
        assertThat(all).containsEntry("total", 3);
        assertThat((List<Map>) all.get("content")).extracting(o -> ((Number) o.get("id")).longValue(), o -> o.get("type"))
                .containsExactly(tuple(phone, 50), tuple(registration, 10), tuple(49010001L, 60));
        assertThat((List<Map>) ((Map) ok(post("findAppOrderVoList", Map.of("userId", 4901, "serviceType", 60)))).get("content")).hasSize(1);
        assertThat((List<Map>) ((Map) ok(post("findAppOrderVoList", Map.of("userId", 4901, "serviceType", 10)))).get("content"))
                .extracting(o -> o.get("hospitalName")).containsExactly("平台推荐");
        // Without userId the list is refused.
        assertThat(post("findAppOrderVoList", Map.of("serviceType", 0)).get("code")).isEqualTo("0");

        // The same paged query is repeated 20 times and must return one row each time, as must the
        // detail calls after it, so paging in one request does not alter later ones.
        for (int i = 0; i < 20; i++) {
            Map third = ok(post("findAppOrderVoList", Map.of("userId", 4901, "serviceType", 0, "pageNum", 3, "pageSize", 1)));
            assertThat((List<Map>) third.get("content")).hasSize(1);
        }
        for (int i = 0; i < 20; i++) {
            assertThat(get("getOrderDetail?orderId={id}", phone).get("code")).isEqualTo("1");
        }
    }

    @Test
    void appDetailRefundCancelAndDeleteFollowTheOrderStatus() {
        long unpaid = addOrder(30, 1002, "甲", "13900000031", 501, "APP4A");
        long paid = addOrder(20, 0, "乙", "13900000032", 501, "APP4A");
        pay(paid);

        // The unpaid type-30 order lists five steps, starting with payment.
        Map detail = ok(get("getAppOrderDetail?orderId={id}", unpaid));
        assertThat((List<Map>) detail.get("progressVoList")).extracting(p -> p.get("title"))
                .containsExactly("等待支付完成", "等待客服致电", "等待预约专家", "等待入院手术", "等待术后咨询");
        assertThat((Map) ok(get("getOrderApplicationInfo?orderId={id}", unpaid)))
                .containsEntry("patientName", "甲").containsEntry("hospitalName", "省人民医院").containsEntry("type", 30);
        // A refund needs a paid order and a cancel needs an unpaid one, so each wrong state is
        // refused; an unknown id is not found.
        assertThat(post("applyRefund?orderId={id}&reason={r}&userId=501", null, unpaid, "x").get("msg")).isEqualTo("数据状态错误");
        assertThat(post("cancelOrder?orderId={id}&userId=501", null, paid).get("msg")).isEqualTo("数据状态错误");
        assertThat(post("cancelOrder?orderId={id}&userId=501", null, 999999).get("msg")).isEqualTo("数据不存在");

        // 别人的订单：不能退款、取消、删除
        assertThat(post("applyRefund?orderId={id}&reason={r}&userId=502", null, paid, "x").get("msg")).isEqualTo("数据不存在");
        assertThat(post("cancelOrder?orderId={id}&userId=502", null, unpaid).get("msg")).isEqualTo("数据不存在");
        assertThat(post("deleteOrderById?orderId={id}&userId=502", null, unpaid).get("msg")).isEqualTo("数据不存在");
        // The calls from user 502 were all refused, and both statuses are unchanged.
        assertThat(order(paid)).containsEntry("status", 20);
        assertThat(order(unpaid)).containsEntry("status", 10);

        ok(post("applyRefund?orderId={id}&reason={r}&userId=501", null, paid, "不需要了"));
        assertThat(jdbc.queryForObject("select patient_refund_reasion from mylt_order where id = ?", String.class, paid)).isEqualTo("不需要了");
        // The refund adds a progress-60 row after the 10 and 20 rows.
        assertThat(progressRows(paid)).containsExactly(10, 20, 60);
        Map refunding = ok(get("getAppOrderDetail?orderId={id}", paid));
        // The refunding app detail shows platform review as the first and current step.
        assertThat(((List<Map>) refunding.get("progressVoList")).get(0)).containsEntry("title", "等待平台审核").containsEntry("active", 1);
        assertThat((Integer) ok(get("getServiceProgressByOrderId?orderId={id}", paid))).isEqualTo(60);

        ok(post("cancelOrder?orderId={id}&userId=501", null, unpaid));
        assertThat(order(unpaid)).containsEntry("status", 70);
        ok(post("deleteOrderById?orderId={id}&userId=501", null, unpaid));
        // Deleting marks every progress row -1 instead of removing it, and marks the order -1.
        assertThat(jdbc.queryForList("select status from mylt_service_progress where order_id = ?", Integer.class, unpaid)).containsOnly(-1);
        assertThat(order(unpaid)).containsEntry("status", -1);
        assertThat(get("getOrderDetail?orderId={id}", unpaid).get("msg")).isEqualTo("该订单已删除！");
        // With the order deleted, the service progress comes back null.
        assertThat((Object) ok(get("getServiceProgressByOrderId?orderId={id}", unpaid))).isNull();
    }
}
