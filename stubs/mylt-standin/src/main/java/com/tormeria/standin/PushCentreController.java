/*
 * 推送中心替身（mylt 的 remote.devapi + cloud/push/alismsapi/sendAuthCodeWithPhone、
 * cloud/push/wechat_message/subscribe_push）。不真正发短信或微信消息，只记在内存里。
 */
package com.tormeria.standin;

import static com.tormeria.standin.Bodies.text;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.core.JsonProcessingException;
import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cloud/push")
@RequiredArgsConstructor
public class PushCentreController {

    private final Bodies bodies;
    private final StandinStore store;

    /** 阿里短信 */
    @PostMapping("/alismsapi/sendAuthCodeWithPhone")
    public Answer sendSms(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/cloud/push/alismsapi/sendAuthCodeWithPhone";
        Map<String, Object> body = bodies.read(path, raw);
        if (text(body, "phone") == null || text(body, "templateCode") == null) {
            return bodies.answer(path, Answer.fail("缺少手机号 phone 或模板 templateCode"));
        }
        return bodies.answer(path, Answer.ok(keep(store.getSmsMessages(), body)));
    }

    /** 微信小程序订阅消息 */
    @PostMapping("/wechat_message/subscribe_push")
    public Answer subscribePush(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/cloud/push/wechat_message/subscribe_push";
        Map<String, Object> body = bodies.read(path, raw);
        if (text(body, "openId") == null || text(body, "templateCode") == null) {
            return bodies.answer(path, Answer.fail("缺少 openId 或模板 templateCode"));
        }
        return bodies.answer(path, Answer.ok(keep(store.getWechatMessages(), body)));
    }

    /** 记下消息，返回消息 id 和已记条数 */
    private Map<String, Object> keep(List<Map<String, Object>> messages, Map<String, Object> body) {
        String messageId = UUID.randomUUID().toString().replace("-", "");
        body.put("messageId", messageId);
        messages.add(body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messageId", messageId);
        data.put("count", messages.size());
        return data;
    }
}
