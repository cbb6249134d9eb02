/*
 * 用户中心替身（mylt 的 remote.devapi + cloud/doctoruser/configuration/getdetail）：
 * 按 appCode 和 type（sms / weChatApplets）算出推送配置，clientCode 字段是一段 JSON 字符串，
 * 即 ShortMessageManager 解析的 {"clientCode": ..., "signCode": {"patientCode": ..., "doctorCode": ...}}。
 */
package com.tormeria.standin;

import static com.tormeria.standin.Bodies.text;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class UserCentreController {

    private final Bodies bodies;
    private final StandinStore store;
    private final ObjectMapper objectMapper;

    @PostMapping("/cloud/doctoruser/configuration/getdetail")
    public Answer getDetail(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/cloud/doctoruser/configuration/getdetail";
        Map<String, Object> body = bodies.read(path, raw);
        String appCode = text(body, "appCode");
        if (appCode == null) {
            return bodies.answer(path, Answer.fail("缺少 appCode"));
        }
        store.getConfigQueries().add(body);
        String type = text(body, "type");

        Map<String, Object> signCode = new LinkedHashMap<>();
        signCode.put("patientCode", appCode + "_patient");
        signCode.put("doctorCode", appCode + "_doctor");
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("clientCode", appCode + "_" + type);
        config.put("signCode", signCode);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("clientCode", objectMapper.writeValueAsString(config));
        return bodies.answer(path, Answer.ok(data));
    }
}
