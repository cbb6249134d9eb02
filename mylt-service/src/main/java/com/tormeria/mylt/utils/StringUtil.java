/*
 * Treats null and whitespace-only strings as empty.
 */
package com.tormeria.mylt.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
