/*
 * Formats dates with fixed patterns and parses strings back, building a new SimpleDateFormat on
 * each call so that no formatter is shared between threads. Null dates format to null, and parsing
 * is strict and returns null instead of throwing.
 */
package com.tormeria.mylt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：yyyy-MM-dd 与 yyyy-MM-dd HH:mm:ss 的格式化和解析，空值返回 null
 */
public class DateUtils {

    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getDate() {
        return getDate(YYYY_MM_DD);
    }

    /**
     * 按指定格式取当前时间
     */
    public static String getDate(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，解析不了返回 null
     */
    public static Date parseDate(String str) {
        // Blank input gives null. The full pattern is tried first so that "2024-03-01 10:00:00"
        // keeps its time; "2024-03-01" fails that pattern and falls back to date-only.
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        Date date = parse(str.trim(), YYYY_MM_DD_HH_MM_SS);
        return date != null ? date : parse(str.trim(), YYYY_MM_DD);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss
     */
    public static Date parseFullFormatDate(String str) {
        // Unlike parseDate, this neither trims nor falls back, so "2024-03-01" gives null.
        return str == null ? null : parse(str, YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        return format(date, YYYY_MM_DD);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(Date date) {
        return format(date, YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * MM-dd，统计图上的日期
     */
    public static String formatMonthDay(Date date) {
        return format(date, "MM-dd");
    }

    /**
     * yyyy年MM月dd日 HH:mm
     */
    public static String dateToYMDFullString(Date date) {
        return format(date, "yyyy年MM月dd日 HH:mm");
    }

    private static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String str, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient mode rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        try {
            return format.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
