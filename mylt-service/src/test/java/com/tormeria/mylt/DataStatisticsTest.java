/*
 * Seeds the order table through JDBC and checks the figures the /api/data endpoints compute,
 * comparing each result as a space-joined string of response fields. In these figures, status -1
 * orders are left out, statuses 30, 40 and 60 count as paid, 60 also counts as refunded, and the
 * finish date covers its whole last day. The last two tests add orders dated relative to today to
 * cover the default windows.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 订单统计 /api/data：2024-03-01..05 的订单（应用 A），上个月同期、去年同期各有订单；另有删除的、取消的、别的应用的和区间外的
 */
class DataStatisticsTest extends MyltTestBase {

    private static final String RANGE = "startTime=2024-03-01&finishTime=2024-03-05&appCode=A";

    @BeforeEach
    void orders() {
        // Clearing the table first limits each test's figures to the rows inserted here.
        jdbc.update("delete from mylt_order");
        order(10, 40, "100", "心内科", 1, "A", "2024-03-01 10:00:00");
        order(10, 60, "200", "心内科", 2, "A", "2024-03-02 11:00:00");
        order(20, 30, "300", "骨科", 1, "A", "2024-03-03 09:00:00");
        order(30, 10, "400", "眼科", 3, "A", "2024-03-05 23:59:59");
        order(20, -1, "500", "骨科", 4, "A", "2024-03-04 12:00:00");
        order(20, 70, "50", "骨科", 5, "A", "2024-03-04 13:00:00");
        order(10, 40, "1000", "心内科", 6, "B", "2024-03-03 10:00:00");
        order(10, 40, "77", "心内科", 1, "A", "2024-03-06 00:00:00");
        order(10, 40, "100", "心内科", 1, "A", "2024-02-02 10:00:00");
        order(20, 60, "200", "骨科", 7, "A", "2024-02-03 10:00:00");
        order(10, 40, "700", "心内科", 8, "A", "2023-03-02 10:00:00");
    }

    @Test
    void orderFiguresOfARangeWithMonthOnMonthAndYearOnYear() {
        // Worked out: 100+200+300+400+50 = 1050 over 5 orders and 4 users gives 262.50; the same
        // days last month total 300, giving (1050-300)/300 = 250%, and last year 700, giving 50%.
        // Last year has no refund, so the refund rows have an empty year-on-year ratio.
        String[][] expected = {
            {"get_order_total_price", "totalPrice", "1050.00", "250.00%", "50.00%"},
            {"get_order_number", "orderNumber", "5", "150.00%", "400.00%"},
            {"get_customer_unit_price", "customerUnitPrice", "262.50", "75.00%", "-62.50%"},
            {"get_order_people_number", "orderPerNumber", "4", "100.00%", "300.00%"},
            {"get_pay_number", "payNumber", "3", "50.00%", "200.00%"},
            {"get_pay_people_number", "payPeopleNumber", "2", "0.00%", "100.00%"},
            {"get_refund_number", "refundNumber", "1", "0.00%", ""},
            {"get_refund_people_number", "refundPeopleNumber", "1", "0.00%", ""}};
        for (String[] e : expected) {
            assertThat(row(data(e[0], RANGE), e[1], "chainRatio", "yearOnYear")).as(e[0]).isEqualTo(e[2] + " " + e[3] + " " + e[4]);
        }
        // 不给 appCode 时统计全部应用
        assertThat(data("get_order_total_price", "startTime=2024-03-01&finishTime=2024-03-05").getString("totalPrice")).isEqualTo("2050.00");
    }

    @Test
    void departmentsWithTheirShare() {
        // Each share is a department's orders out of the 5 counted, so 2/5 = 40.00% and 1/5 =
        // 20.00%; the status -1 order is not counted.
        assertThat(rows(data("get_depart_order_number", RANGE).getJSONArray("dtoList"), "expertSecondDepName", "departOrdernumber", "percentage"))
            .containsExactlyInAnyOrder("心内科 2 40.00%", "骨科 2 40.00%", "眼科 1 20.00%");
    }

    @Test
    void dayPricesAndTheirMeanOverEveryDayOfTheRange() {
        JSONObject data = data("get_day_price", RANGE);
        assertThat(row(data, "totalPrice", "meanValue")).isEqualTo("1050.00 210.00");
        // There is one row per day, in date order; 03-04 shows 50 because the 500 order is left
        // out, and 1050 over 5 days gives 210.00.
        assertThat(rows(data.getJSONArray("list"), "thirtyTime", "totalDayPrice", "weekDays"))
            .containsExactly("03-01 100.00 五", "03-02 200.00 六", "03-03 300.00 日", "03-04 50.00 一", "03-05 400.00 二");
        // 550 / 3 天，四舍五入到分
        assertThat(data("get_day_price", "startTime=2024-03-02&finishTime=2024-03-04&appCode=A").getString("meanValue")).isEqualTo("183.33");
    }

    @Test
    void everyServiceTypeWithItsOrdersPaymentsRefundsAndRepeatPurchaseRate() {
        // 重复购买率：应用 A 付过款的用户 1、2、7、8 里只有 1 付款多于一笔
        assertThat(rows(list("get_every_service_number", RANGE + "&flag=1"), "type", "orderPriceNumber", "orderNumber", "payNumber", "refundPrice", "refundNumber", "repeatPurchaseRate"))
            .containsExactly("10 300.00 2 2 200.00 1 0.25", "20 350.00 2 1 0.00 0 0.25", "30 400.00 1 0 0.00 0 0.25");
    }

    @Test
    void everyChannelSumsTheOrdersAndRefundsOfItsUsers() {
        String body = "{startTime:'2024-03-01',finishTime:'2024-03-05',appCode:'A',list:[{channeleId:'X',userIds:'1,2'},{channeleId:'Y',userIds:'3,4'},{channeleId:'Z',userIds:''}]}";
        // X is 100+200+300 with the 200 refund, Y gets only user 3's 400 because user 4's order
        // has status -1, and an empty user list gives 0 rather than 0.00.
        assertThat(rows(channels(body), "channleId", "orderNumberPrice", "refundPrice"))
            .containsExactly("X 600.00 200.00", "Y 400.00 0.00", "Z 0 0");
    }

    @Test
    void emptyTimesCompareTodayWithTheSameDayLastMonthAndLastYearAndZeroGivesNoRatio() {
        LocalDate today = LocalDate.now();
        // 60 today against 30 on the same day last month gives (60-30)/30 = 100%; with nothing
        // last year the year-on-year field is empty and shows as a trailing blank.
        order(50, 20, "60", "心内科", 9, "A", today + " 08:00:00");
        order(50, 40, "30", "心内科", 9, "A", today.minusMonths(1) + " 08:00:00");
        assertThat(row(data("get_order_total_price", "appCode=A"), "totalPrice", "chainRatio", "yearOnYear")).isEqualTo("60.00 100.00% ");
        // Empty time strings act like absent ones, and zero refunds compared with zero leave both
        // ratios empty.
        assertThat(row(data("get_refund_number", "startTime=&finishTime=&appCode=A"), "refundNumber", "chainRatio", "yearOnYear")).isEqualTo("0  ");
    }

    @Test
    void emptyTimesOfTheChartsMeanTheLastSevenDaysAndOfTheDayPriceTheLastThirty() {
        LocalDate today = LocalDate.now();
        // These orders sit on either side of the seven-day boundary: the one at 00:00 seven days
        // back counts in the charts and the one a second earlier does not, yet both count in the
        // thirty-day window.
        order(20, 60, "40", "骨科", 11, "A", today.minusDays(7) + " 00:00:00");
        order(20, 40, "850", "骨科", 11, "A", today.minusDays(8) + " 23:59:59");
        order(10, 40, "20", "眼科", 12, "A", today + " 12:00:00");
        assertThat(rows(data("get_depart_order_number", "appCode=A").getJSONArray("dtoList"), "expertSecondDepName", "departOrdernumber", "percentage"))
            .containsExactlyInAnyOrder("骨科 1 50.00%", "眼科 1 50.00%");
        assertThat(rows(list("get_every_service_number", "appCode=A"), "type", "orderPriceNumber", "payNumber", "refundPrice"))
            .contains("10 20.00 1 0.00", "20 40.00 1 40.00");
        assertThat(rows(channels("{appCode:'A',list:[{channeleId:'C',userIds:'11,12'}]}"), "orderNumberPrice", "refundPrice")).containsExactly("60.00 40.00");
        JSONObject dayPrice = data("get_day_price", "appCode=A");
        // 910 = 40+850+20 over 30 days gives 30.33, so the mean divides by every day in the
        // window, not only days with orders.
        assertThat(row(dayPrice, "totalPrice", "meanValue")).isEqualTo("910.00 30.33");
        List<String> days = rows(dayPrice.getJSONArray("list"), "thirtyTime");
        DateTimeFormatter md = DateTimeFormatter.ofPattern("MM-dd");
        assertThat(days).hasSize(30).startsWith(today.minusDays(29).format(md)).endsWith(today.format(md));
    }

    private void order(int type, int status, String price, String dep, long user, String app, String createTime) {
        jdbc.update("insert into mylt_order (view_id, type, status, price, expert_second_dep_name, current_user_id, app_code, create_time) values (uuid(), ?, ?, ?, ?, ?, ?, ?)",
            type, status, new java.math.BigDecimal(price), dep, user, app, createTime);
    }

    private JSONObject data(String path, String query) {
        return (JSONObject) answer(rest.postForObject("/api/data/" + path + "?" + query, null, String.class));
    }

    private JSONArray list(String path, String query) {
        return (JSONArray) answer(rest.postForObject("/api/data/" + path + "?" + query, null, String.class));
    }

    private JSONArray channels(String body) {
        return (JSONArray) answer(rest.postForObject("/api/data/get_every_channel_number", JSON.parseObject(body, Map.class), String.class));
    }

    /**
     * Fails unless the response code is "1", then returns the data field.
     */
    private static Object answer(String json) {
        JSONObject answer = JSON.parseObject(json);
        assertThat(answer.getString("code")).as(json).isEqualTo("1");
        return answer.get("data");
    }

    private static String row(JSONObject o, String... keys) {
        // Missing keys become empty strings, so an absent ratio still takes its place in the
        // joined row.
        return Arrays.stream(keys).map(k -> o.getString(k) == null ? "" : o.getString(k)).collect(Collectors.joining(" "));
    }

    private static List<String> rows(JSONArray list, String... keys) {
        return list.stream().map(o -> row((JSONObject) o, keys)).collect(Collectors.toList());
    }
}
