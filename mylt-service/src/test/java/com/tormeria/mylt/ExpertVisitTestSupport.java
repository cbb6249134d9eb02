/*
 * Shared setup for the expert-visit tests: every order they create carries appCode APP, and
 * removeOwnOrders clears those orders and their progress rows before each test. Orders are saved
 * and confirmed through the HTTP API, while pay writes the paid state with jdbc. paidOrder chains
 * the three, so a test needing an in-service order calls only that. The remaining helpers read
 * order and progress rows straight from the database and filter the texts recorded in STORE.
 */
package com.tormeria.mylt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

/**
 * 专家出诊测试的公共部分：只动自己 appCode 的订单，下单、确认预约走接口，支付按支付回调留下的样子用 jdbc 设置
 */
abstract class ExpertVisitTestSupport extends MyltTestBase {

    static final String APP = "EVT5";

    @BeforeEach
    void removeOwnOrders() {
        // Progress rows are found through the join on their orders, so they must be removed before
        // the orders themselves.
        jdbc.update("delete p from mylt_service_progress p join expert_visit_order o on o.id = p.order_id where o.app_code = ?", APP);
        jdbc.update("delete from expert_visit_order where app_code = ?", APP);
    }

    static Map<String, Object> orderBody(String phone) {
        // Map.of takes at most ten pairs, so the body is built from two maps, and the HashMap copy
        // lets tests remove fields.
        Map<String, Object> body = new HashMap<>(Map.of("applyHospitalId", 0, "applyFirstDepId", 11, "applyFirstDepName", "内科",
                "applySecondDepId", 12, "applySecondDepName", "心内科", "intentionTime", "2025-07-01",
                "visitHospitalName", "县人民医院", "hospitalContact", "王主任", "contactPhone", phone, "area", "浙江杭州"));
        // currentUserId 5 is the owner that later cancel and refund calls pass as userId.
        body.putAll(Map.of("address", "西湖路1号", "openId", "oid-5", "organCode", "ORG5", "appCode", APP, "organId", "5", "currentUserId", 5));
        return body;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> post(String path, Object body) {
        return rest.postForObject("/api/expertVisitOrder/" + path, body, Map.class);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> get(String pathAndQuery, Object id) {
        // The single id fills the one URI variable in pathAndQuery.
        return rest.getForObject("/api/expertVisitOrder/" + pathAndQuery, Map.class, id);
    }

    @SuppressWarnings("unchecked")
    static <T> T data(Map<String, Object> response) {
        return (T) response.get("data");
    }

    Long save(String phone) {
        Map<String, Object> response = post("saveOrder", orderBody(phone));
        return ((Number) ((Map<?, ?>) data(response)).get("orderId")).longValue();
    }

    Map<String, Object> confirm(Long id, String doctor) {
        // Every confirm uses the same hospital, department, time and amount of 300.00; only the
        // doctor name varies.
        return post("confirmAppointmentResult", Map.of("orderId", id, "hospitalId", 501, "hospitalName", "省人民医院",
                "expertSecondDepName", "心血管内科", "doctorId", 9001, "doctorName", doctor,
                "operatorId", 3, "operatorName", "客服甲", "reserTime", "2025-07-03 09:30:00", "amount", "300.00"));
    }

    /** 已支付：状态 30 服务中、进度 31、平台交易码和 31 进度行，同 OrderPayManage.orderNotify */
    void pay(Long id) {
        // The trade number "DT" + id is what the refund test later expects the pay centre to
        // receive.
        jdbc.update("update expert_visit_order set status = 30, service_progress = 31, payment_time = now(), deal_trade_no = ? where id = ?", "DT" + id, id);
        // The new progress-31 row copies the applied hospital, departments and intention time from
        // the order row itself.
        jdbc.update("insert into mylt_service_progress (order_id, type, status, service_progress, hospital_id, hospital_name, expert_first_dep_id,"
                + " expert_first_dep_name, expert_second_dep_id, expert_second_dep_name, intention_time) select id, 60, 1, 31, apply_hospital_id,"
                + " apply_hospital_name, apply_first_dep_id, apply_first_dep_name, apply_second_dep_id, apply_second_dep_name, intention_time"
                + " from expert_visit_order where id = ?", id);
    }

    Long paidOrder(String phone) {
        Long id = save(phone);
        confirm(id, "李医生");
        pay(id);
        return id;
    }

    Map<String, Object> order(Long id) {
        // visit_time is cast to char so tests can compare it with the same text they sent.
        return jdbc.queryForMap("select status, service_progress, price, cast(visit_time as char) visit_time, modified_by,"
                + " patient_refund_reason, refund_refuse_reason from expert_visit_order where id = ?", id);
    }

    List<Integer> progresses(Long id) {
        // Only active rows (status 1) are returned, in insertion order.
        return jdbc.queryForList("select service_progress from mylt_service_progress where order_id = ? and status = 1 order by id", Integer.class, id);
    }

    Map<String, Object> progressRow(Long id, int progress) {
        // queryForMap throws unless exactly one active row has that progress value.
        return jdbc.queryForMap("select * from mylt_service_progress where order_id = ? and service_progress = ? and status = 1", id, progress);
    }

    List<String> appSteps(Long id) {
        return steps(data(get("getAppOrderDetail?id={id}", id)));
    }

    static List<Map<String, Object>> sms(String template, String phone) {
        // Messages are matched on both template code and phone.
        return STORE.getSmsMessages().stream()
                .filter(m -> template.equals(m.get("templateCode")) && phone.equals(m.get("phone"))).collect(Collectors.toList());
    }
}
