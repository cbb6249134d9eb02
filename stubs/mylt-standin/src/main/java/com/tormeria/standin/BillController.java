/*
 * 账单服务替身（mylt 的 remote.address + cloud/bill/addBillDetail，请求体 DoctorBillHxgyVo）：
 * 账单记在内存里，每个订单（orderId）只能记一次。
 */
package com.tormeria.standin;

import static com.tormeria.standin.Bodies.money;
import static com.tormeria.standin.Bodies.text;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class BillController {

    private final Bodies bodies;
    private final StandinStore store;

    @PostMapping("/cloud/bill/addBillDetail")
    public Answer addBillDetail(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/cloud/bill/addBillDetail";
        Map<String, Object> body = bodies.read(path, raw);
        String orderId = text(body, "orderId");
        if (text(body, "objectId") == null || orderId == null || money(body, "billMoney") == null) {
            return bodies.answer(path, Answer.fail("缺少 objectId、orderId 或 billMoney"));
        }
        if (store.getBills().putIfAbsent(orderId, body) != null) {
            return bodies.answer(path, Answer.fail("订单 " + orderId + " 的账单已存在"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        data.put("objectId", text(body, "objectId"));
        data.put("billMoney", money(body, "billMoney"));
        data.put("count", store.getBills().size());
        return bodies.answer(path, Answer.ok(data));
    }
}
