package com.zendetro.a.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间字符串
 */
public class DateUtil {

    private static final String[] FIELDS = {"yyyy", "MM", "dd", "HH", "mm", "ss"};
    private static final String[] SEPARATORS = {"", "-", "-", " ", ":", ":"};

    /**
     * 当前时间从第 from 到第 to 个字段（年、月、日、时、分、秒）的字符串
     *
     * @param compact true 时字段间不加分隔符，如 20260101120000
     */
    public static String getNowTimeStr(boolean compact, int from, int to) {
        StringBuilder pattern = new StringBuilder();
        for (int i = from; i <= to; i++) {
            if (!compact && i > from) {
                pattern.append(SEPARATORS[i]);
            }
            pattern.append(FIELDS[i]);
        }
        return new SimpleDateFormat(pattern.toString(), Locale.CHINA).format(new Date());
    }
}
