package com.zendetro.a.activitys.market;

import com.zendetro.a.utils.DateUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 附件列表的显示工具：文件大小、修改时间
 */
public class CommonUtils {

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 文件大小（字节）转为可读文字，1024 进制，B 为整数，其余保留一位小数：
     * 512 → "512B"，1536 → "1.5KB"，3145728 → "3.0MB"；负数按 0 处理。
     */
    public static String fileSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + SIZE_UNITS[0];
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < SIZE_UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.CHINA, "%.1f%s", size, SIZE_UNITS[unit]);
    }

    /** 毫秒时间戳转为 "yyyy-MM-dd HH:mm"（本地时区），如文件的 lastModified() */
    public static String getDateFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return DateUtils.getFullTimeStrWithoutSec(calendar);
    }
}
