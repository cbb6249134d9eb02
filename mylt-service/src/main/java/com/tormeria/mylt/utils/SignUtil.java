/*
 * Builds a map of an object's non-null field values, signs such a map with a key, and checks a
 * map's sign entry against a freshly computed one. getKeyAndValue and toText turn values into the
 * strings the signature covers, so a Date or BigDecimal must render the same way on both sides.
 */
package com.tormeria.mylt.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import org.springframework.util.DigestUtils;

/**
 * 支付中心接口签名：非空字段按参数名排序拼成 k1=v1&k2=v2，末尾拼 &key=密钥，MD5 后转大写
 */
public class SignUtil {

    private static final String SIGN = "sign";

    /**
     * 对象的非空字段（含父类）转成 参数名 -> 字符串值
     */
    public static Map<String, String> getKeyAndValue(Object obj) {
        Map<String, String> map = new TreeMap<>();
        // Walks from the concrete class up to Object; putIfAbsent keeps the subclass value when a
        // parent declares a field with the same name.
        for (Class<?> clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(obj);
                    if (value != null) {
                        map.putIfAbsent(field.getName(), toText(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /**
     * 生成签名（sign 字段和空值不参与）
     */
    public static String createSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys even when the caller passes an unsorted map: {b=2,
        // a=1, sign=X} with key K hashes "a=1&b=2&key=K".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!SIGN.equals(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        return DigestUtils.md5DigestAsHex(sb.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    /**
     * 校验参数中的 sign
     */
    public static boolean checkSign(Map<String, String> params, String key) {
        String sign = params.get(SIGN);
        // A missing sign fails. createSign skips the sign entry, so the sign never feeds its own
        // check.
        return sign != null && sign.equals(createSign(params, key));
    }

    /**
     * 随机字符串
     */
    public static String getNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String toText(Object value) {
        if (value instanceof Date) {
            return DateUtils.formatDateTime((Date) value);
        }
        if (value instanceof BigDecimal) {
            // Trailing zeros are dropped so that 10.00 and 10 both sign as "10".
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value.toString();
    }
}
