package com.zendetro.a.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 数字转换
 */
public class NumberUtil {

    /** 空串或无法解析时返回 0 */
    public static int stringToInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            // "12.0" 之类的小数字符串取整数部分
            try {
                return (int) Double.parseDouble(str.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** 空串或无法解析时返回 0 */
    public static double stringToDouble(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 四舍五入保留 scale 位小数 */
    public static double roundHalfUp(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
