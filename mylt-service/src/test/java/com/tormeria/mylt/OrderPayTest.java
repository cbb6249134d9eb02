/*
 * Integration tests that drive the order payment endpoints over HTTP: creating trades with the pay
 * centre, accepting signed payment and refund notices, confirming refunds and listing bills. Each
 * test seeds its own order rows through jdbc. It then posts JSON with the post helper and checks
 * the reply, the order, progress and bill tables, and the trades and refunds held in the inherited
 * STORE. Notices are signed with SignUtil using the apply key read from the merchant config table,
 * so every signed call depends on that seeded row.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.dto.pay.CreateOrderDto;
import com.tormeria.mylt.pojo.dto.pay.RefundNotifyVo;
import com.tormeria.mylt.pojo.dto.pay.ResponseNotifyRestVo;
import com.tormeria.mylt.utils.DateUtils;
import com.tormeria.mylt.utils.SignUtil;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * 支付：下单、支付回调、确认退款、退款回调、账单查询（data.sql 的 appCode BYH 配置）
 */
class OrderPayTest extends MyltTestBase {

    /**
     * Most endpoints add a "v1/" segment to this prefix; confirmRefund is posted without it.
     */
    private static final String PAY = "/api/order/pay/";

    @Test
    void createTradeAsksThePayCentreForAppAndMiniProgramPayment() {
        // Status 10 with no deal trade number is the only status in these tests that createTrade
        // accepts.
        String viewId = myltOrder(10, null);
        BaseResponse<?> app = post(PAY + "v1/createTrade", Map.of("viewId", viewId, "payChannel", "APP", "payMethod", "WECHAT"));
        assertThat(app.getCode()).isEqualTo("1");
        assertThat((Map<String, Object>) app.getData()).containsEntry("outTradeNo", viewId).containsKey("prepayId");
        Map<String, Object> trade = STORE.getTrades().get(viewId);
        assertThat(trade).containsEntry("payType", "APP").containsEntry("mchCode", "BYH").containsEntry("serviceCode", "MYLT");
        // The two keys are dropped before the stored trade is mapped onto CreateOrderDto. The sign
        // is then checked only over the fields the service signed with the merchant apply key.
        trade.keySet().removeAll(List.of("dealTradeNo", "prepayId"));
        Map<String, String> sent = SignUtil.getKeyAndValue(JSON.parseObject(JSON.toJSONString(trade), CreateOrderDto.class));
        assertThat(SignUtil.checkSign(sent, applyKey())).isTrue();

        // The mini-program channel needs an openId. Once one is given, the trade is stored as
        // JSAPI and the openId travels as userSign.
        assertThat(post(PAY + "v1/createTrade", Map.of("viewId", viewId, "payChannel", "WX_XCX", "payMethod", "WECHAT")).getMsg())
            .isEqualTo("微信小程序支付时openId不能为空！");
        assertThat(post(PAY + "v1/createTrade", Map.of("viewId", viewId, "payChannel", "WX_XCX", "payMethod", "WECHAT", "openId", "oT6")).getCode()).isEqualTo("1");
        assertThat(STORE.getTrades().get(viewId)).containsEntry("payType", "JSAPI").containsEntry("userSign", "oT6");

        String expert = expertOrder(10, null);
        assertThat(post(PAY + "v1/createTrade", Map.of("viewId", expert, "payChannel", "APP", "payMethod", "WECHAT")).getCode()).isEqualTo("1");
        // Compared with compareTo, so the seeded 300.00 matches 300 whatever the scale.
        assertThat(new BigDecimal(STORE.getTrades().get(expert).get("totalAmount").toString())).isEqualByComparingTo("300");
        // The same expert order is retried inside payCentreDown, and the service must report the
        // pay-call failure message.
        payCentreDown(() -> assertThat(post(PAY + "v1/createTrade", Map.of("viewId", expert, "payChannel", "APP", "payMethod", "WECHAT")).getMsg())
            .isEqualTo("支付服务调用异常，支付失败"));
    }

    @Test
    void createTradeRefusesPaidExpiredAndUnknownOrders() {
        // Paid (20 with a deal number), status 70 and a paid expert order (30) all get the same
        // refusal. No trade reaches STORE for any of them.
        for (String viewId : List.of(myltOrder(20, "DT1"), myltOrder(70, null), expertOrder(30, "DT2"))) {
            assertThat(post(PAY + "v1/createTrade", Map.of("viewId", viewId, "payChannel", "APP", "payMethod", "WECHAT")).getMsg())
                .isEqualTo("此订单已支付或已过期");
            assertThat(STORE.getTrades()).doesNotContainKey(viewId);
        }
        assertThat(post(PAY + "v1/createTrade", Map.of("viewId", "NO_SUCH", "payChannel", "APP", "payMethod", "WECHAT")).getMsg())
            .isEqualTo("选择的订单不存在，请检查订单编号是否正确!");
    }

    @Test
    void signedPaymentNoticePaysTheOrderAndWritesThePayBill() {
        String viewId = myltOrder(10, null);
        // nanoTime keeps the deal number unique, because bill rows are looked up by it across
        // tests sharing the database.
        String dealTradeNo = "DT" + System.nanoTime();
        ResponseNotifyRestVo notice = payNotice(viewId, dealTradeNo);
        // One character added to a valid sign must fail verification and leave the order at status
        // 10.
        notice.setSign(notice.getSign() + "0");
        assertThat(post(PAY + "v1/notifyurl", notice).getMsg()).isEqualTo("验签失败，支付回调信息可能被篡改");
        assertThat(order("mylt_order", viewId)).containsEntry("status", 10);

        assertThat(post(PAY + "v1/notifyurl", payNotice(viewId, dealTradeNo)).getData()).isEqualTo("SUCCESS");
        Map<String, Object> order = order("mylt_order", viewId);
        assertThat(order).containsEntry("status", 20).containsEntry("service_progress", 20).containsEntry("deal_trade_no", dealTradeNo);
        // The payment time must come from the notice's payTime. startsWith tolerates extra digits
        // in the column's string form.
        assertThat(order.get("payment_time").toString()).startsWith("2026-01-02 10:00:00");
        assertThat(progress(order)).containsExactly(20);
        Map<String, Object> bill = jdbc.queryForMap("select * from service_pay_bill where deal_trade_no = ?", dealTradeNo);
        // The pay bill copies the order view id, the merchant and the notice's tradeNo, and
        // records the order amount of 300.
        assertThat(bill).containsEntry("bill_type", 1).containsEntry("status", 3).containsEntry("out_trade_no", viewId)
            .containsEntry("app_code", "BYH").containsEntry("order_amount", 300.0).containsEntry("trade_no", "WX" + dealTradeNo);

        // 支付中心重发同一通知：订单已往下走，不退回、不再记进度和账单
        jdbc.update("update mylt_order set service_progress = 30 where view_id = ?", viewId);
        assertThat(post(PAY + "v1/notifyurl", payNotice(viewId, dealTradeNo)).getData()).isEqualTo("SUCCESS");
        assertThat(order("mylt_order", viewId)).containsEntry("service_progress", 30);
        // The order map fetched before the resend still holds the id, so this shows that no second
        // progress row was written.
        assertThat(progress(order)).containsExactly(20);
        assertThat(jdbc.queryForObject("select count(*) from service_pay_bill where deal_trade_no = ?", Integer.class, dealTradeNo)).isEqualTo(1);
    }

    @Test
    void paymentNoticeBranchesByKindOfOrder() {
        // A type-50 order goes straight to progress 30 when paid, instead of 20.
        String phone = myltOrder(50, 10, null);
        assertThat(post(PAY + "v1/notifyurl", payNotice(phone, "DTP" + System.nanoTime())).getCode()).isEqualTo("1");
        assertThat(order("mylt_order", phone)).containsEntry("status", 20).containsEntry("service_progress", 30);

        String expert = expertOrder(10, null);
        assertThat(post(PAY + "v1/notifyurl", payNotice(expert, "DTE" + System.nanoTime())).getCode()).isEqualTo("1");
        // Expert orders move to status 30 and progress 31. Their progress row still lands in
        // mylt_service_progress, keyed by the expert order id.
        Map<String, Object> order = order("expert_visit_order", expert);
        assertThat(order).containsEntry("status", 30).containsEntry("service_progress", 31);
        assertThat(progress(order)).containsExactly(31);

        String dealTradeNo = "DTU" + System.nanoTime();
        // An unknown view id gives an error reply, and no bill may be written for that deal
        // number.
        assertThat(post(PAY + "v1/notifyurl", payNotice("NO_SUCH", dealTradeNo)).getMsg()).isEqualTo("支付回调查询订单发生异常！");
        assertThat(jdbc.queryForObject("select count(*) from service_pay_bill where deal_trade_no = ?", Integer.class, dealTradeNo)).isZero();
    }

    @Test
    void confirmRefundAsksThePayCentreToRefund() {
        String dealTradeNo = "DT" + System.nanoTime();
        Map<String, Object> order = order("mylt_order", myltOrder(20, dealTradeNo));
        // confirmRefund takes the numeric order id, not the view id, and records the operator.
        BaseResponse<?> response = post(PAY + "confirmRefund", Map.of("orderId", order.get("id"), "operatorId", 3, "operatorName", "客服"));
        assertThat(response.getCode()).isEqualTo("1");
        assertThat(order("mylt_order", (String) order.get("view_id"))).containsEntry("status", 50).containsEntry("service_progress", 80);
        // Two progress rows, 70 then 80, are written in that order by a single confirmation.
        assertThat(progress(order)).containsExactly(70, 80);
        // Each expected step is a status value followed by its label, as produced by the inherited
        // steps helper from the order detail reply.
        assertThat(steps(rest.getForObject("/api/order/getAppOrderDetail?orderId={id}", BaseResponse.class, order.get("id")).getData()))
            .containsExactly("null 等待平台审核", "0 微信受理退款", "1 等待退款入账(微信)");
        // The refund request sent to the pay centre must carry the order's deal number and the
        // merchant code.
        assertThat(STORE.getRefunds()).anySatisfy(r -> assertThat(r).containsEntry("dealTradeNo", dealTradeNo).containsEntry("mchCode", "BYH"));

        Map<String, Object> unpaid = order("mylt_order", myltOrder(10, null));
        // An order without a deal trade number counts as unpaid and cannot be refunded.
        assertThat(post(PAY + "confirmRefund", Map.of("orderId", unpaid.get("id"))).getMsg()).isEqualTo("平台交易码为空，订单没有付款，不能退款");
        assertThat(post(PAY + "confirmRefund", Map.of("orderId", -1)).getCode()).isEqualTo("0");
    }

    @Test
    void signedRefundNoticeRefundsBothKindsOfOrderAndWritesTheRefundBill() {
        for (String table : List.of("mylt_order", "expert_visit_order")) {
            String dealTradeNo = "DT" + System.nanoTime();
            String viewId = table.equals("mylt_order") ? myltOrder(50, dealTradeNo) : expertOrder(50, dealTradeNo);
            RefundNotifyVo notice = refundNotice(viewId, dealTradeNo);
            // The refund amount is changed after signing, so the sign no longer matches and the
            // order stays at status 50.
            notice.setRefundMoney(new BigDecimal("1"));
            assertThat(post(PAY + "v1/refundNotify", notice).getMsg()).isEqualTo("验签失败，支付回调信息可能被篡改");
            assertThat(order(table, viewId)).containsEntry("status", 50);

            assertThat(post(PAY + "v1/refundNotify", refundNotice(viewId, dealTradeNo)).getData()).isEqualTo("SUCCESS");
            Map<String, Object> order = order(table, viewId);
            assertThat(order).containsEntry("status", 60).containsEntry("service_progress", 90);
            assertThat(progress(order)).containsExactly(90);
            // Refund bills use type 2 and status 6, with the view id stored as out_refund_no.
            assertThat(jdbc.queryForMap("select * from service_pay_bill where deal_trade_no = ?", dealTradeNo))
                .containsEntry("bill_type", 2).containsEntry("status", 6).containsEntry("out_refund_no", viewId).containsEntry("refund_amount", 300.0);
            // 重发的退款通知不再记进度和账单
            assertThat(post(PAY + "v1/refundNotify", refundNotice(viewId, dealTradeNo)).getData()).isEqualTo("SUCCESS");
            // The id in the earlier order map still counts the progress rows, and there is still
            // just one after the resend.
            assertThat(progress(order)).containsExactly(90);
            assertThat(jdbc.queryForObject("select count(*) from service_pay_bill where deal_trade_no = ?", Integer.class, dealTradeNo)).isEqualTo(1);
        }
    }

    @Test
    void queryBillListFiltersTheBills() {
        String viewId = myltOrder(10, null);
        String dealTradeNo = "DT" + System.nanoTime();
        // Both notices are posted without checking their replies; the assertions below rely on
        // them writing one bill each.
        post(PAY + "v1/notifyurl", payNotice(viewId, dealTradeNo));
        post(PAY + "v1/refundNotify", refundNotice(viewId, dealTradeNo));
        // The refund bill is listed before the pay bill.
        assertThat(bills(Map.of("dealTradeNo", dealTradeNo))).extracting(b -> b.get("billType")).containsExactly(2, 1);
        // With every filter combined, only the pay bill matches.
        assertThat(bills(Map.of("outTradeNo", viewId, "appCode", "BYH", "billType", 1, "status", 3, "payChannel", "WECHAT")))
            .singleElement().satisfies(b -> assertThat(b).containsEntry("dealTradeNo", dealTradeNo));
        // Both bills were written during this run, so a range covering the whole of today's date
        // from DateUtils includes them.
        assertThat(bills(Map.of("dealTradeNo", dealTradeNo, "beginTime", DateUtils.getDate() + " 00:00:00", "endTime", DateUtils.getDate() + " 23:59:59"))).hasSize(2);
        // A begin time far in the future excludes everything.
        assertThat(bills(Map.of("dealTradeNo", dealTradeNo, "beginTime", "2999-01-01 00:00:00"))).isEmpty();
        assertThat(bills(Map.of("dealTradeNo", dealTradeNo, "appCode", "OTHER"))).isEmpty();
    }

    /**
     * Fails the test unless the listing reply has code "1", then returns its data as a list of
     * bill maps.
     */
    private List<Map<String, Object>> bills(Map<String, Object> query) {
        BaseResponse<?> response = post("/api/v1/servicePayBill/queryBillList", query);
        assertThat(response.getCode()).isEqualTo("1");
        return (List<Map<String, Object>>) response.getData();
    }

    /** 支付中心的支付回调：SignUtil 对非空字段签名，像支付中心一样用 fastjson 发 JSON（日期为毫秒数） */
    private ResponseNotifyRestVo payNotice(String viewId, String dealTradeNo) {
        ResponseNotifyRestVo notice = new ResponseNotifyRestVo();
        notice.setMchCode("BYH");
        notice.setReturnCode("SUCCESS");
        notice.setResultCode("SUCCESS");
        notice.setErrCode("SUCCESS");
        notice.setOutTradeNo(viewId);
        notice.setDealTradeNo(dealTradeNo);
        notice.setTradeNo("WX" + dealTradeNo);
        notice.setPayChannel("WECHAT");
        notice.setTotalAmount(new BigDecimal("300.00"));
        notice.setPayTime(DateUtils.parseDate("2026-01-02 10:00:00"));
        // The sign is computed last, over every field already set. A field changed after this line
        // makes the notice fail verification.
        notice.setSign(SignUtil.createSign(SignUtil.getKeyAndValue(notice), applyKey()));
        return notice;
    }

    /**
     * Builds a refund notice signed the same way as payNotice, with no result code. The refund
     * money equals the total of 300, making it a full refund, and the refund number is "RF" plus
     * the deal number.
     */
    private RefundNotifyVo refundNotice(String viewId, String dealTradeNo) {
        RefundNotifyVo notice = new RefundNotifyVo();
        notice.setMchCode("BYH");
        notice.setReturnCode("SUCCESS");
        notice.setErrCode("SUCCESS");
        notice.setOutTradeNo(viewId);
        notice.setDealTradeNo(dealTradeNo);
        notice.setRefundNo("RF" + dealTradeNo);
        notice.setPayChannel("WECHAT");
        notice.setTotalAmount(new BigDecimal("300.00"));
        notice.setRefundMoney(new BigDecimal("300.00"));
        notice.setRefundTime(DateUtils.parseDate("2026-01-03 11:00:00"));
        notice.setSign(SignUtil.createSign(SignUtil.getKeyAndValue(notice), applyKey()));
        return notice;
    }

    /**
     * The body is serialized with fastjson to a string, so the service receives the same field
     * names and values that SignUtil signed.
     */
    private BaseResponse<?> post(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForObject(path, new HttpEntity<>(JSON.toJSONString(body), headers), BaseResponse.class);
    }

    /**
     * queryForObject needs exactly one matching row for this merchant and service pair; with none
     * it throws.
     */
    private String applyKey() {
        return jdbc.queryForObject("select apply_key from service_merchant_config where merchant_seq = 'BYH' and biz_sys_seq = 'MYLT'", String.class);
    }

    /**
     * Uses order type 10, the plain case; the three-argument form is only needed for other types.
     */
    private String myltOrder(int status, String dealTradeNo) {
        return myltOrder(10, status, dealTradeNo);
    }

    private String myltOrder(int type, int status, String dealTradeNo) {
        String viewId = "T6M" + System.nanoTime();
        jdbc.update("insert into mylt_order (view_id, type, status, service_progress, price, app_code, open_id, patient_name, intention_time, deal_trade_no)"
            + " values (?, ?, ?, 10, 300.00, 'BYH', 'oT6', '张三', '2026-01-05 09:00:00', ?)", viewId, type, status, dealTradeNo);
        return viewId;
    }

    private String expertOrder(int status, String dealTradeNo) {
        String viewId = "T6E" + System.nanoTime();
        // expert_visit_order gets an explicit id from nanoTime, in addition to the T6E view id.
        jdbc.update("insert into expert_visit_order (id, view_id, status, service_progress, price, app_code, contact_phone, apply_hospital_name, intention_time, deal_trade_no)"
            + " values (?, ?, ?, 10, 300.00, 'BYH', '13800000006', '平台推荐', '2026-01-05 09:00:00', ?)", System.nanoTime(), viewId, status, dealTradeNo);
        return viewId;
    }

    private Map<String, Object> order(String table, String viewId) {
        // Only called with the two order table names used by the tests. queryForMap throws when no
        // row matches.
        return jdbc.queryForMap("select * from " + table + " where view_id = ?", viewId);
    }

    private List<Integer> progress(Map<String, Object> order) {
        // Ordered by id, so containsExactly checks the order in which progress steps were written.
        return jdbc.queryForList("select service_progress from mylt_service_progress where order_id = ? order by id", Integer.class, order.get("id"));
    }
}
