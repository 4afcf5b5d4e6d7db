package com.zendetro.wqzs.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 此类用来处理关于时间和日期的相关操作。
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	private static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final int TOTAL = 0;
	/**
	 * 一个月数据
	 */
	public static final int LAST_ONE_MONTH = 1;
	/**
	 * 三个月数据
	 */
	public static final int LAST_THREE_MONTH = 3;
	/**
	 * 六个月数据
	 */
	public static final int LAST_SIX_MONTH = 6;

	/**
	 * @return 返回当天的日期字符串，格式为：yyyy-MM-dd
	 */
	public static String getCurrentDateString() {
		return DateFormat.format(FORMAT_DATE,
				Calendar.getInstance(Locale.CHINA)).toString();
	}

	/**
	 * @param lastSeveralMonth
	 *            决定返回几个月前的对应日期,若参数为 1 返回当前时间上一个月的数据，若为 3 返回当前时间上三个月的数据
	 * @return 返回同当天相对应几个月前的日期
	 */
	private static String getLastSeveralMonthDateString(int lastSeveralMonth) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Adding a negative month rolls back into the previous year: January minus 3 gives October
		// of last year. On the 31st, a shorter target month clamps to its last day.
		calendar.add(Calendar.MONTH, -lastSeveralMonth);
		return DateFormat.format(FORMAT_DATE, calendar).toString();
	}

	/**
	 * @return 返回同当天相对应1个月前的日期
	 */
	public static String getLastOneMonthDateString() {
		return getLastSeveralMonthDateString(LAST_ONE_MONTH);
	}

	/**
	 * @return 返回同当天相对应3个月前的日期
	 */
	public static String getLastThreeMonthDateString() {
		return getLastSeveralMonthDateString(LAST_THREE_MONTH);
	}

	/**
	 * @return 返回同当天相对应6个月前的日期
	 */
	public static String getLastSixMonthDateString() {
		return getLastSeveralMonthDateString(LAST_SIX_MONTH);
	}

	/**
	 * 比较时间大小
	 * 
	 * @param startTime2
	 *            开始时间
	 * @param endTime2
	 *            结束时间
	 * @return 0表示两者相同 大于零 表示 startTime2晚于结束时间 负数 表示startTime2早于结束时间或参数不合法(-1)
	 */
	public static int timeStringComparison(String startTime2, String endTime2) {
		// Stays -1 if either string fails to parse, which is indistinguishable from "start earlier
		// than end".
		int m = -1; // 不合法值
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA);
		try {
			Date startTime = df.parse(startTime2);
			Date endTime = df.parse(endTime2);
			// Compares whole days only since the pattern has no time part; "2020-01-02" against
			// "2020-01-01" gives a positive result.
			m = startTime.compareTo(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return m;
	}
	/**
	 * 将yyyyMMddHHmmss格式的日期转换为yyyy-MM-dd HH:mm:ss格式
	 * @param date
	 * @return
	 */
	public static String strToDatestr(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);
		SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		// Returns null when the input does not match yyyyMMddHHmmss.
		String dateString = null;
		try {
			dateString = sdm.format(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}
}
