package com.zendetro.a.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期与字符串互转
 */
public class DateUtils {

    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    private static String format(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /** yyyy-MM-dd */
    public static String getDateStr(Calendar calendar) {
        return format(calendar, "yyyy-MM-dd");
    }

    /** yyyy-MM */
    public static String getDateStrWithoutDay(Calendar calendar) {
        return format(calendar, "yyyy-MM");
    }

    /** HH:mm:ss */
    public static String getTimeStr(Calendar calendar) {
        return format(calendar, "HH:mm:ss");
    }

    /** HH:mm */
    public static String getTimeStrWithoutSec(Calendar calendar) {
        return format(calendar, "HH:mm");
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getFullTimeStr(Calendar calendar) {
        return format(calendar, FORMAT_FULL);
    }

    /** yyyy-MM-dd HH:mm */
    public static String getFullTimeStrWithoutSec(Calendar calendar) {
        return format(calendar, "yyyy-MM-dd HH:mm");
    }

    /** 当前时间按 pattern 格式化，如 "yyyyMMddHHmmss" */
    public static String getNowTimeStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 按 pattern 解析时间字符串；为空或格式不符时返回 null
     */
    public static GregorianCalendar getCalendarByDateStr(String pattern, String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 两个时间相差的小时数，四舍五入保留 1 位小数，整数时不带小数，如 "8"、"2.5"；end 早于 start 时为负数
     */
    public static String calculateDurationHours(Calendar start, Calendar end) {
        long minutes = (end.getTimeInMillis() - start.getTimeInMillis()) / 60000;
        BigDecimal hours = new BigDecimal(minutes).divide(new BigDecimal(60), 1, BigDecimal.ROUND_HALF_UP);
        return hours.stripTrailingZeros().toPlainString();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 显示为距今的时间：刚刚、x分钟前、x小时前、昨天 HH:mm、MM-dd HH:mm，
     * 不是本年的显示 yyyy-MM-dd；无法解析时原样返回
     */
    public static String getDisplayTimeBeforeNow(String timeStr) {
        Calendar time = getCalendarByDateStr(FORMAT_FULL, timeStr);
        if (time == null) {
            time = getCalendarByDateStr("yyyy-MM-dd HH:mm", timeStr);
        }
        if (time == null) {
            return timeStr == null ? "" : timeStr;
        }
        Calendar now = Calendar.getInstance();
        long diffMin = (now.getTimeInMillis() - time.getTimeInMillis()) / 60000;
        if (diffMin < 1) {
            return "刚刚";
        }
        if (diffMin < 60) {
            return diffMin + "分钟前";
        }
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (!time.before(today)) {
            return (diffMin / 60) + "小时前";
        }
        today.add(Calendar.DATE, -1);
        if (!time.before(today)) {
            return "昨天 " + getTimeStrWithoutSec(time);
        }
        if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format(time, "MM-dd HH:mm");
        }
        return getDateStr(time);
    }
}
