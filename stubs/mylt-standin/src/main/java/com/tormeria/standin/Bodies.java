/*
 * 替身服务（支付中心、推送中心、用户中心、账单服务、医生基础数据服务）的请求体工具：
 * 记日志、把 JSON 请求体读成 Map、取字段；请求体不是 JSON 时统一答 code "0"。
 */
package com.tormeria.standin;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public class Bodies {

    private final ObjectMapper mapper;

    public Bodies(ObjectMapper objectMapper) {
        // 小数按 BigDecimal 读，金额不丢精度
        this.mapper = objectMapper.copy().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
    }

    /** 记下调用并把请求体读成 Map（空请求体得到空 Map） */
    public Map<String, Object> read(String path, String body) throws JsonProcessingException {
        log.info("收到调用 {}，请求体：{}", path, body);
        if (body == null || body.isBlank()) {
            return new LinkedHashMap<>();
        }
        return mapper.readValue(body, new TypeReference<LinkedHashMap<String, Object>>() { });
    }

    /** 记下应答 */
    public Answer answer(String path, Answer answer) {
        log.info("应答 {}：code={}, msg={}, data={}", path, answer.code(), answer.msg(), answer.data());
        return answer;
    }

    /** 取字符串字段，没有或为空白时返回 null */
    public static String text(Map<String, Object> body, String key) {
        Object value = body.get(key);
        return value == null || value.toString().isBlank() ? null : value.toString();
    }

    /** 取金额字段，没有或不是数字时返回 null */
    public static BigDecimal money(Map<String, Object> body, String key) {
        String value = text(body, key);
        try {
            return value == null ? null : new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @ExceptionHandler(JsonProcessingException.class)
    public Answer notJson(JsonProcessingException e) {
        log.warn("请求体不是合法的 JSON：{}", e.getOriginalMessage());
        return Answer.fail("请求体不是合法的 JSON：" + e.getOriginalMessage());
    }
}
