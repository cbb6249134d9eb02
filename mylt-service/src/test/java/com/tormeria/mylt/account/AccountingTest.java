/*
 * Drives the accounting endpoints over HTTP and checks their effects in the database and in STORE,
 * whose bills and doctors the tests read back. Before each test, clean wipes order ids 7000–7099,
 * all business rules, the matching bills and the doctors whose ids start with 77. Tests then seed
 * finished orders straight into mylt_order and mylt_service_progress through order, and set rules
 * through the same save endpoints a client would call. Replies come back as plain maps, and data
 * and msg assert the code field before returning the payload or message, so every call also checks
 * whether it was meant to succeed.
 */
package com.tormeria.mylt.account;

import static org.assertj.core.api.Assertions.assertThat;

import com.tormeria.mylt.MyltTestBase;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 分账：业务分账规则、订单分账规则、分账总览与详情、立即结算、批量结算。
 * 已完成的订单用 jdbc 按订单流程留下的样子插入（订单 id 7001 起，完成日期在 2001 年）。
 */
class AccountingTest extends MyltTestBase {

    private static final String DAY = "2001-01-01";

    @BeforeEach
    void clean() {
        // Rows are removed only within the 7000–7099 order id range that these tests use.
        jdbc.update("delete from mylt_service_progress where order_id between 7000 and 7099");
        jdbc.update("delete from mylt_order where id between 7000 and 7099");
        jdbc.update("delete from settle_result where order_id between 7000 and 7099");
        jdbc.update("delete from order_account_rule where order_id between 7000 and 7099");
        // Business rules are wiped whole, because a second enabled rule for the same business is
        // refused and the unfiltered pageList later expects a total of 0.
        jdbc.update("delete from business_account_rule");
        for (int i = 7000; i < 7100; i++) {
            // Bills are keyed by the order id as a string, and a leftover bill would make the bill
            // service refuse the next settlement of that order.
            STORE.getBills().remove(String.valueOf(i));
        }
        // Doctors are dropped so that balances start again from 0, which the balance asserts such
        // as 151 for 7701 assume.
        STORE.getDoctors().keySet().removeIf(id -> id.startsWith("77"));
    }

    @Test
    void businessRulesAreSavedListedAndLogicallyDeleted() {
        // Method 2 is a percentage, so a standard of 120 is over 100% and is refused.
        assertThat(msg(saveBusinessRule(20, 2, "120", "0", null))).contains("不能大于100%");
        // Method 1 is a fixed amount, and here the max of 20 is below the min of 30.
        assertThat(msg(saveBusinessRule(20, 1, "50", "30", "20"))).contains("最大金额不能小于最小金额");
        assertThat(saveBusinessRule(20, 2, "75", "10", "500").get("code")).isEqualTo("1");
        // The rule saved just before is enabled, so any further enabled rule for business 20 is
        // refused, whatever its method.
        assertThat(msg(saveBusinessRule(20, 1, "50", "0", null))).contains("已存在生效中的规则");

        Map<String, Object> page = data(post("/api/business/rule/pageList", Map.of("businessCode", 20)));
        List<Map<String, Object>> content = (List<Map<String, Object>>) page.get("content");
        assertThat(content).hasSize(1);
        // JSON numbers read into a Map arrive as Integer or Double, so they are compared with 2
        // and 1, not with BigDecimal.
        assertThat(content.get(0)).containsEntry("amountMethodCode", 2).containsEntry("whetherEnable", 1);

        Object id = content.get(0).get("id");
        assertThat(post("/api/business/rule/delete?id=" + id, null).get("code")).isEqualTo("1");
        // Deletion is logical: the row stays, with status 0.
        assertThat(jdbc.queryForObject("select status from business_account_rule where id = ?", Integer.class, id)).isZero();
        // With no filter the total is 0, so a deleted rule is not listed, and clean left no other
        // rules.
        assertThat(data(post("/api/business/rule/pageList", Map.of())).get("total")).isEqualTo(0);
        // The save refused earlier now succeeds, because the deleted rule no longer counts as
        // active.
        assertThat(saveBusinessRule(20, 1, "50", "0", null).get("code")).isEqualTo("1");
    }

    @Test
    void orderRuleIsSavedOnceAndChanged() {
        order(7001, 20, "100", DAY, 7701L);
        // A null id means create.
        assertThat(saveOrderRule(null, 7001, 1, "60", null).get("code")).isEqualTo("1");
        // A second create for the same order is refused, whatever the amount.
        assertThat(msg(saveOrderRule(null, 7001, 1, "70", null))).contains("已存在对应的规则信息");
        Long id = jdbc.queryForObject("select id from order_account_rule where order_id = 7001", Long.class);
        // Passing the existing id updates that row in place.
        assertThat(saveOrderRule(id, 7001, 2, "40", "90").get("code")).isEqualTo("1");
        // BigDecimal equality includes scale, so the columns are expected to hold two decimals
        // (40.00 and 90.00).
        assertThat(jdbc.queryForMap("select amount_method_code, amount_standard, max_amount from order_account_rule where id = ?", id))
                .containsEntry("amount_method_code", 2).containsEntry("amount_standard", new BigDecimal("40.00"))
                .containsEntry("max_amount", new BigDecimal("90.00"));
    }

    @Test
    void overviewGroupsFinishedOrdersByBusinessAndDayAndDetailShowsEachOrder() {
        seedQuickConsultDay();
        order(7004, 30, "1000", "2001-01-02", 7703L);
        // order() inserts status 40, so setting 30 drops 7003 from the finished set. The day batch
        // then holds only 7001 and 7002, and 7004 forms a separate batch for business 30 on the
        // next day.
        jdbc.update("update mylt_order set status = 30 where id = 7003");

        Map<String, Object> res = data(post("/api/account/overview/getOverviewReqVOPage",
                Map.of("finishTimeBegin", DAY, "finishTimeEnd", "2001-01-02")));
        List<Map<String, Object>> content = (List<Map<String, Object>>) ((Map<String, Object>) res.get("pageResult")).get("content");
        // containsExactly also checks order: the later day's batch comes first.
        assertThat(content).extracting(c -> c.get("businessCode") + "/" + c.get("finishTime")).containsExactly("30/2001-01-02", "20/" + DAY);
        // Nothing is settled yet, so both batches count as untreated.
        assertThat(res.get("totalBatchUntreated")).isEqualTo(2);
        Map<String, Object> day = content.get(1);
        // Worked numbers: amount 200+100=300; doctor income is 200×75.5%=151 plus 7002's fixed 60,
        // giving 211; platform income is 49+40=89. All are computed before any settlement.
        assertThat(day).containsEntry("totalOrder", 2).containsEntry("totalDoctor", 2).containsEntry("totalAmount", 300.0)
                .containsEntry("doctorIncome", 211.0).containsEntry("platformIncome", 89.0)
                .containsEntry("businessAccountRuleCode", 60).containsEntry("batchSettlementStatusCode", 10);
        // 模糊查询只选批次：医生7702 只有一单，列出的仍是整批的数字
        Map<String, Object> searched = data(post("/api/account/overview/getOverviewReqVOPage",
                Map.of("finishTimeBegin", DAY, "finishTimeEnd", "2001-01-02", "queryVal", "医生7702")));
        // Only 7002 matches the search, yet the batch returned is identical to the unfiltered one,
        // with whole-batch figures.
        assertThat((List<Map<String, Object>>) ((Map<String, Object>) searched.get("pageResult")).get("content")).containsExactly(day);
        // Only the matching batch is counted as untreated.
        assertThat(searched.get("totalBatchUntreated")).isEqualTo(1);

        // 详情分页时，收益仍按整批算
        Map<String, Object> firstPage = data(post("/api/account/overview/getDetail", Map.of("businessCode", 20, "finishTime", DAY, "pageSize", 1)));
        // With pageSize 1 the totals still cover both orders of the batch.
        assertThat((Map<String, Object>) firstPage.get("overviewResVO")).containsEntry("doctorIncome", 211.0).containsEntry("platformIncome", 89.0)
                .containsEntry("unsettledIncome", 300.0).containsEntry("totalOrder", 2);
        assertThat((List<?>) ((Map<String, Object>) firstPage.get("pageResult")).get("content")).hasSize(1);

        Map<String, Object> detail = data(post("/api/account/overview/getDetail",
                Map.of("businessCode", 20, "finishTime", DAY, "queryVal", "医生7702")));
        List<Map<String, Object>> orders = (List<Map<String, Object>>) ((Map<String, Object>) detail.get("pageResult")).get("content");
        assertThat(orders).hasSize(1);
        // The hospital name is the fixed value written by order().
        assertThat(orders.get(0)).containsEntry("id", 7002).containsEntry("doctorName", "医生7702").containsEntry("hospitalName", "华西医院")
                .containsEntry("doctorIncome", 60.0).containsEntry("accountRuleCode", 60);
        // The order rule travels with the order detail and shows its fixed 60.
        assertThat((Map<String, Object>) orders.get(0).get("orderAccountRule")).containsEntry("amountStandard", 60.0);
    }

    /** 百分比（业务规则）、固定金额（订单规则优先）、低于最低分账金额的订单不结算 */
    @Test
    void settleNowSettlesTheDayByOrderRuleElseBusinessRule() {
        seedQuickConsultDay();
        Map<String, Object> res = post("/api/account/overview/settleNow", settleBody());
        // The call answers code 0, with the below-minimum message, but the asserts below show the
        // other orders of the day were still settled.
        assertThat(msg(res)).contains("低于最低分账金额");

        // 200×75.5%=151, stored with scale 3, and the platform keeps the remaining 49. This order
        // was settled by the business rule and records 20.
        assertThat(settled(7001)).containsEntry("doctor_income", new BigDecimal("151.000"))
                .containsEntry("platform_income", new BigDecimal("49.000")).containsEntry("account_rule_code", 20);
        // 7002's order rule (fixed 60) is used instead of the business percentage, giving
        // 100−60=40 to the platform. It records 60.
        assertThat(settled(7002)).containsEntry("doctor_income", new BigDecimal("60.000"))
                .containsEntry("platform_income", new BigDecimal("40.000")).containsEntry("account_rule_code", 60);
        // 10×75.5%=7.55, which is under the minimum of 10, so no settle_result row is written.
        assertThat(jdbc.queryForObject("select count(*) from settle_result where order_id = 7003", Integer.class)).isZero();
        // The bill carries the doctor id as objectId and the order's view_id (written by order())
        // as transactionId.
        assertThat(STORE.getBills().get("7001")).containsEntry("objectId", "7701").containsEntry("transactionId", "MY7001");
        assertThat(STORE.getBills()).doesNotContainKey("7003");
        // Balances equal the shares because clean removed these doctors beforehand.
        assertThat(STORE.doctor("7701").getBalance()).isEqualByComparingTo("151");
        assertThat(STORE.doctor("7702").getBalance()).isEqualByComparingTo("60");
    }

    /** 没有规则时全归医生；高于最高分账金额的订单不结算；未选中的订单不动 */
    @Test
    void settleBatchSettlesTheChosenOrders() {
        // Business 50 has no business rule, since clean deleted them all.
        order(7011, 50, "80", DAY, 7711L);
        order(7012, 50, "90", DAY, 7712L);
        order(7013, 50, "70", DAY, 7713L);
        // Percentage 50 with a max of 40: 90×50%=45, which is over 40. The businessCode is 20 for
        // every order rule saved through saveOrderRule.
        saveOrderRule(null, 7012, 2, "50", "40");
        Map<String, Object> body = settleBody();
        body.put("businessCode", 50);
        // 7013 is left out of the chosen orders on purpose.
        body.put("orderIds", List.of(7011, 7012));
        assertThat(msg(post("/api/account/overview/settleBatch", body))).contains("高于最高分账金额");

        // With no rule, all 80 goes to the doctor and the platform gets 0.000. The operator name
        // comes from settleBody.
        assertThat(settled(7011)).containsEntry("doctor_income", new BigDecimal("80.000"))
                .containsEntry("platform_income", new BigDecimal("0.000")).containsEntry("operator_name", "财务");
        // 7012 was refused for exceeding the max, and 7013 was never chosen.
        assertThat(jdbc.queryForObject("select count(*) from settle_result where order_id in (7012, 7013)", Integer.class)).isZero();
        assertThat(STORE.doctor("7711").getBalance()).isEqualByComparingTo("80");
    }

    /** 账单服务拒绝（同一订单已有账单）或订单没有医生时，订单仍未结算，余额不变 */
    @Test
    void billServiceFailureOrMissingDoctorLeavesTheOrderUnsettled() {
        order(7021, 40, "120", DAY, 7721L);
        // A null doctor gives null doctor_id and doctor_name in the progress row.
        order(7022, 40, "130", DAY, null);
        // A bill already present for 7021 makes the bill service's putIfAbsent refuse the new one.
        STORE.getBills().put("7021", new HashMap<>());
        Map<String, Object> body = settleBody();
        body.put("businessCode", 40);
        assertThat(msg(post("/api/account/overview/settleNow", body))).contains("调用账单服务失败");
        // Neither the refused-bill order nor the doctorless order gets a settle_result row.
        assertThat(jdbc.queryForObject("select count(*) from settle_result where order_id in (7021, 7022)", Integer.class)).isZero();
        assertThat(STORE.doctor("7721").getBalance()).isEqualByComparingTo("0");
    }

    /** 快速面诊某一天：业务规则 75.5%（10 至 500），7002 有订单规则固定 60，7003 只有 10 元 */
    private void seedQuickConsultDay() {
        // The percentage is 75.5, bounded by a min of 10 and a max of 500.
        saveBusinessRule(20, 2, "75.5", "10", "500");
        order(7001, 20, "200", DAY, 7701L);
        order(7002, 20, "100", DAY, 7702L);
        order(7003, 20, "10", DAY, 7701L);
        saveOrderRule(null, 7002, 1, "60", null);
    }

    /** 已完成的订单（status 40、进度 100），完成那一步的进度记录带医院、科室、医生 */
    private void order(long id, int type, String price, String day, Long doctorId) {
        // status 40 and service_progress 100 mark the order as finished. finish_time is 10:00 on
        // the given day, so the day string is what groups orders into a batch.
        jdbc.update("insert into mylt_order (id, view_id, type, status, service_progress, price, hospital_id, hospital_name,"
                + " expert_second_dep_name, finish_time) values (?, ?, ?, 40, 100, ?, 11, '华西医院', '心内科', ?)",
                id, "MY" + id, type, new BigDecimal(price), day + " 10:00:00");
        // The doctor name is "医生" plus the id, which is the text that queryVal searches for.
        jdbc.update("insert into mylt_service_progress (order_id, type, status, service_progress, hospital_id, hospital_name,"
                + " expert_second_dep_name, doctor_id, doctor_name) values (?, ?, 1, 100, 11, '华西医院', '心内科', ?, ?)",
                id, type, doctorId, doctorId == null ? null : "医生" + doctorId);
    }

    private Map<String, Object> saveBusinessRule(int code, int method, String standard, String min, String max) {
        Map<String, Object> body = rule(method, standard, min, max);
        body.put("businessCode", code);
        body.put("whetherEnable", 1);
        return post("/api/business/rule/saveRule", body);
    }

    private Map<String, Object> saveOrderRule(Long id, long orderId, int method, String standard, String max) {
        // Order rules here always have a minimum of 0, so only the max can refuse a settlement.
        Map<String, Object> body = rule(method, standard, "0", max);
        body.put("id", id);
        body.put("orderId", orderId);
        body.put("businessCode", 20);
        return post("/api/order/rule/saveRule", body);
    }

    private Map<String, Object> rule(int method, String standard, String min, String max) {
        Map<String, Object> body = new HashMap<>();
        body.put("businessName", "业务");
        body.put("name", "规则");
        body.put("amountMethodCode", method);
        // The name follows the code: 1 is a fixed amount, and anything else is a percentage.
        body.put("amountMethodName", method == 1 ? "固定金额" : "百分比");
        body.put("amountStandard", new BigDecimal(standard));
        body.put("minAmount", new BigDecimal(min));
        body.put("maxAmount", max == null ? null : new BigDecimal(max));
        return body;
    }

    private Map<String, Object> settleBody() {
        // Map.of is immutable, so the body is copied into a HashMap that tests can extend with
        // businessCode or orderIds.
        return new HashMap<>(Map.of("businessCode", 20, "finishTime", DAY, "operatorId", 5, "operatorName", "财务"));
    }

    private Map<String, Object> settled(long orderId) {
        // queryForMap throws when no row exists, so it is only used for orders expected to be
        // settled; counts cover the other cases.
        return jdbc.queryForMap("select * from settle_result where order_id = ?", orderId);
    }

    private Map<String, Object> post(String path, Object body) {
        // The code field is not checked here, so callers pass the reply through data or msg.
        return rest.postForObject(path, body, Map.class);
    }

    private static Map<String, Object> data(Map<String, Object> res) {
        // The whole reply is attached as the description, so a failure shows the server's message.
        assertThat(res.get("code")).as(String.valueOf(res)).isEqualTo("1");
        return (Map<String, Object>) res.get("data");
    }

    private static String msg(Map<String, Object> res) {
        // A failure reply must carry code "0" before its msg is returned.
        assertThat(res.get("code")).isEqualTo("0");
        return (String) res.get("msg");
    }
}
