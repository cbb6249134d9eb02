/*
 * 支付中心替身（mylt 的 remote.paySite + /trade/create-order、/trade/refund）。
 * 只按请求算出支付参数和退款单号并记在内存里，不真正收付款，也不主动发支付/退款通知。
 */
package com.tormeria.standin;

import static com.tormeria.standin.Bodies.money;
import static com.tormeria.standin.Bodies.text;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.core.JsonProcessingException;
import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/trade")
@RequiredArgsConstructor
public class PayCentreController {

    private final Bodies bodies;
    private final StandinStore store;

    /** 下单：返回由请求算出的支付参数 */
    @PostMapping("/create-order")
    public Answer createOrder(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/trade/create-order";
        Map<String, Object> body = bodies.read(path, raw);
        String outTradeNo = text(body, "outTradeNo");
        BigDecimal amount = money(body, "actuallyAmount") != null ? money(body, "actuallyAmount") : money(body, "totalAmount");
        String payType = text(body, "payType");
        if (outTradeNo == null) {
            return bodies.answer(path, Answer.fail("缺少商户订单号 outTradeNo"));
        }
        if (amount == null) {
            return bodies.answer(path, Answer.fail("缺少支付金额 actuallyAmount"));
        }
        if ("JSAPI".equals(payType) && text(body, "userSign") == null) {
            return bodies.answer(path, Answer.fail("JSAPI 支付缺少 userSign（openId）"));
        }
        String dealTradeNo = "DT" + System.currentTimeMillis() + shortId();
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        body.put("dealTradeNo", dealTradeNo);
        body.put("prepayId", prepayId);
        store.getTrades().put(outTradeNo, body);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("outTradeNo", outTradeNo);
        data.put("amount", amount);
        data.put("payType", payType);
        data.put("dealTradeNo", dealTradeNo);
        data.put("prepayId", prepayId);
        data.put("nonceStr", shortId() + shortId());
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return bodies.answer(path, Answer.ok(data));
    }

    /** 退款：退款金额不得超过订单总额 */
    @PostMapping("/refund")
    public Answer refund(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/trade/refund";
        Map<String, Object> body = bodies.read(path, raw);
        String dealTradeNo = text(body, "dealTradeNo");
        String outTradeNo = text(body, "outTradeNo");
        BigDecimal total = money(body, "totalAmount");
        BigDecimal refund = money(body, "refundAmount");
        if (dealTradeNo == null || outTradeNo == null) {
            return bodies.answer(path, Answer.fail("缺少 dealTradeNo 或 outTradeNo"));
        }
        if (refund == null) {
            return bodies.answer(path, Answer.fail("缺少退款金额 refundAmount"));
        }
        if (total != null && refund.compareTo(total) > 0) {
            return bodies.answer(path, Answer.fail("退款金额 " + refund + " 超过订单总额 " + total));
        }
        String refundNo = "RF" + System.currentTimeMillis() + shortId();
        body.put("refundNo", refundNo);
        store.getRefunds().add(body);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("refundNo", refundNo);
        data.put("outTradeNo", outTradeNo);
        data.put("dealTradeNo", dealTradeNo);
        data.put("refundAmount", refund);
        return bodies.answer(path, Answer.ok(data));
    }

    private static String shortId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
