/*
 * Gathers app-wide helpers behind a lazily created singleton: date formatting and parsing, dialog
 * sizing, and reading and writing string pairs in one private SharedPreferences file. The
 * visit-preset methods and the server URL methods both build on writeToPreferences and
 * readPreferences. ipAndPort picks a server from a tag in its input, sets the static address
 * fields on AllApplication and stores the base URL; getNowUrl later prefers that stored URL over
 * the static field when building request URLs. Other helpers compute page counts, a Monday-based
 * weekday number, the last call duration for a number, a thumbnail file name, and launch another
 * app or the location settings.
 */
package com.zendetro.wqzs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendetro.wqzs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PublicUtil {
	private static PublicUtil instance;

	/**
	 * Prefix for visit-preset keys; index 0 is stored as preset0, index 1 as preset1, and so on.
	 */
	private static final String key = "preset";

	private PublicUtil() {

	}

	/**
	 * Double-checked creation: the unlocked check skips locking once the instance exists, and the
	 * check inside the lock keeps two racing threads from each creating one.
	 */
	public static PublicUtil getInstance() {
		if (instance == null) {
			synchronized (PublicUtil.class) {
				if (instance == null) {
					instance = new PublicUtil();
				}
			}

		}
		return instance;
	}

	/**
	 * 隐藏软件盘
	 * 
	 * @param dialog
	 */
	public void softinputHidden(Dialog dialog) {
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 传入时间转化成毫秒数
	 * 
	 * @param time
	 * @param FormatType
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public Long getLongTime(String time, String FormatType) {
		// A null or empty pattern falls back to yyyy-MM-dd.
		if ("".equals(FormatType) || FormatType == null) {
			FormatType = "yyyy-MM-dd";
		}
		SimpleDateFormat format = new SimpleDateFormat(FormatType);
		// Stays 0 when time is null or empty or fails to parse, so callers cannot tell those cases
		// from the epoch itself.
		Long millionSeconds = 0L;
		try {
			if (time != null && !"".equals(time)) {
				millionSeconds = format.parse(time).getTime();// 毫秒
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

	/**
	 * dailog大小 新方法 根据屏幕大小进行适配
	 * 
	 * @param dialog
	 */
	public void setDailogWindow(Dialog dialog, Display display,
			double VerticalMarginRatio, double horizontalRatio) {

		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = 0;

		// Sizes are fractions of the display, truncated to int; a 1920-pixel-high display with
		// ratio 0.5 gives a height of 960.
		layoutParams.height = (int) (display.getHeight() * VerticalMarginRatio);

		layoutParams.width = (int) (display.getWidth() * horizontalRatio);
		dialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String showNowDateTime() {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * Same as showNowDateTime but date only, for example in yyyy-MM-dd form.
	 */
	@SuppressLint("SimpleDateFormat")
	public String showDateTime() {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * Year and month only.
	 */
	@SuppressLint("SimpleDateFormat")
	public String showDateMmTime() {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 获取当前时间 long类型
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String showNowLongDateTime() {
		SimpleDateFormat formatter;
		// Compact sortable timestamp with no separators, fixed to the China locale.
		formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 转换date类型
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDateString(Date date) {
		SimpleDateFormat res = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		return res.format(date);
	}

	/**
	 * 获取屏幕的尺寸
	 * 
	 * @param activity
	 * @return
	 */
	public Display getDisplay(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * 写出SharedPreferences存储类似这种 xml形式
	 * 
	 * 
	 * @param context
	 * @param key
	 * @param values
	 */
	public void writeToPreferences(Context context, String[] key,
			String[] values) {
		// Mode 0 is private to this app; every preference helper here uses the same file name, so
		// all keys share one namespace.
		SharedPreferences share = context.getSharedPreferences("share文件名", 0);
		SharedPreferences.Editor edit = share.edit();
		int n = 0;
		for (String resKey : key) {
			// Keys and values pair by index, so values must be at least as long as key or this
			// throws ArrayIndexOutOfBoundsException.
			edit.putString(resKey, values[n++]);
		}
		// commit writes synchronously before returning, so a read right after sees the new values.
		edit.commit();
	}

	/**
	 * 读取sharedpreferences根据制定的标示 读取相应的值
	 * 
	 * @param context
	 * @param key
	 */
	public String readPreferences(Context context, String key) {
		SharedPreferences share = context.getSharedPreferences("share文件名", 0);
		// A missing key yields an empty string, never null.
		return share.getString(key, "");
	}

	/**
	 * 读取sharedpreferences 根据一组标识，读取相应的默认值
	 * 
	 * @param context
	 * @param key
	 * @param defvalues
	 * @return
	 */
	public String[] readPreferences(Context context, String[] key,
			String[] defvalues) {
		SharedPreferences share = context.getSharedPreferences("share文件名", 0);
		String[] resValue = new String[defvalues.length];
		// The count comes from defvalues, so key must have at least that many entries; each
		// missing key takes its default at the same index.
		for (int n = 0; n < defvalues.length; n++) {
			resValue[n] = share.getString(key[n], defvalues[n]);
		}
		return resValue;
	}

	/**
	 * 输出写出预设值
	 * 
	 * @param context
	 * @param values
	 */
	public void writeVisitPresets(Context context, String[] values) {
		String[] write_key = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Keys follow array position, matching the preset0, preset1 names readVisitPresets
			// builds.
			write_key[i] = key + i;
		}
		writeToPreferences(context, write_key, values);
	}

	/**
	 * 提取写出预设值
	 * 
	 * @return
	 */
	public String[] readVisitPresets(Context context) {
		// The resource array sets both how many presets are read and each default, so values
		// written past its length are never read back.
		String[] read_defvalues = context.getResources().getStringArray(
				R.array.visit_preset_init);
		String[] read_key = new String[read_defvalues.length];
		int n = 0;
		for (String string : read_defvalues) {
			read_key[n] = key + n;
			n++;
		}
		return readPreferences(context, read_key, read_defvalues);
	}

	/**
	 * 按前缀读取6个预设值，未设置的为null
	 * 
	 * @param context
	 * @param prefix
	 *            前缀
	 * @return
	 */
	public String[] readVisitPresets(Context context, String prefix) {
		// Six null defaults, so any of prefix0 to prefix5 never written comes back as null.
		String[] read_defvalues = new String[6];
		String[] read_key = new String[6];
		for (int i = 0; i < read_key.length; i++) {
			read_key[i] = prefix + i;
		}
		return readPreferences(context, read_key, read_defvalues);
	}

	/**
	 * 查看key是否为空
	 * 
	 * @param context
	 * @param keyAcountString
	 * @param key
	 */
	public boolean getKeyBooean(Context context, String keyAcountString,
			String key) {
		// Only an empty string shows the message and returns false; a null key returns true.
		if ("".equals(key)) {
			Toast.makeText(context, keyAcountString, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 根据返回数据计算总的页数
	 * 
	 * @param recodeNum
	 *            每页返回的记录个数
	 * @param allRecodeString
	 *            总记录数
	 * @return 页数
	 */
	public int getPageCount(int recodeNum, String allRecodeString) {
		// Null or empty total counts as 0; non-numeric text throws NumberFormatException, and
		// recodeNum 0 throws ArithmeticException.
		int allRecoderCount = Integer.parseInt("".equals(allRecodeString)
				|| allRecodeString == null ? "0" : allRecodeString);
		// Ceiling division: 25 records at 10 per page gives 24 / 10 + 1 = 3. A total of 0 gives -1
		// / 10 + 1 = 1, since Java truncates toward zero.
		return (allRecoderCount - 1) / recodeNum + 1;
	}

	/**
	 * 判断value是否包含key
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean PatternMather(String key, String value) {
		if (value.contains(key)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取IP 和端口号 返回URL
	 * 
	 * @param context
	 * @param ip
	 * @return
	 */
	public String ipAndPort(Context context, String ip) {
		// Input has the form value&tag; a third part, if any, is ignored.
		String[] ips = ip.split("&");

		if (ips.length >= 2) {

			// Each known tag sets IP, PORT, the combined address and the service URL, then stores
			// the URL. An unknown tag changes nothing but still returns the part before the first
			// ampersand, so "abc&42" returns "abc".
			if ("516".equals(ips[1])) {
				AllApplication.IP = "203.0.113.51";
				AllApplication.PORT = "6060";
				AllApplication.URL_IP_PORT = "http://" + AllApplication.IP
						+ ":" + AllApplication.PORT;
				AllApplication.URL = AllApplication.URL_IP_PORT
						+ "/phoneservice/";
				writeIpAndPortShare(context, AllApplication.URL);
			} else if ("42".equals(ips[1])) {
				AllApplication.IP = "203.0.113.42";
				AllApplication.PORT = "5050";
				AllApplication.URL_IP_PORT = "http://" + AllApplication.IP
						+ ":" + AllApplication.PORT;
				AllApplication.URL = AllApplication.URL_IP_PORT
						+ "/phoneservice/";
				writeIpAndPortShare(context, AllApplication.URL);
			} else if ("176".equals(ips[1])) {
				AllApplication.IP = "203.0.113.176";
				AllApplication.PORT = "9090";
				AllApplication.URL_IP_PORT = "http://" + AllApplication.IP
						+ ":" + AllApplication.PORT;
				AllApplication.URL = AllApplication.URL_IP_PORT
						+ "/phoneservice/";
				writeIpAndPortShare(context, AllApplication.URL);
			} else if ("177".equals(ips[1])) {
				AllApplication.IP = "203.0.113.177";
				AllApplication.PORT = "9090";
				AllApplication.URL_IP_PORT = "http://" + AllApplication.IP
						+ ":" + AllApplication.PORT;
				AllApplication.URL = AllApplication.URL_IP_PORT
						+ "/phoneservice/";
				writeIpAndPortShare(context, AllApplication.URL);
			} else if ("517".equals(ips[1])) {
				AllApplication.IP = "203.0.113.51";
				AllApplication.PORT = "7070";
				AllApplication.URL_IP_PORT = "http://" + AllApplication.IP
						+ ":" + AllApplication.PORT;
				AllApplication.URL = AllApplication.URL_IP_PORT
						+ "/phoneservice/";
				writeIpAndPortShare(context, AllApplication.URL);
			} else if ("www".equals(ips[1])) {
				AllApplication.IP = "www.server.example";
				AllApplication.PORT = "80";
				AllApplication.URL_IP_PORT = "http://" + AllApplication.IP
						+ ":" + AllApplication.PORT;
				AllApplication.URL = AllApplication.URL_IP_PORT
						+ "/phoneservice/";
				writeIpAndPortShare(context, AllApplication.URL);
			}

			return ips[0];

		} else {
			// Without a tag the defaults are restored and stored, and the whole input is returned.
			AllApplication.IP = AllApplication.IP_DEFAULT;
			AllApplication.PORT = AllApplication.PORT_DEFAULT;
			AllApplication.URL_IP_PORT = "http://" + AllApplication.IP + ":"
					+ AllApplication.PORT;
			AllApplication.URL = AllApplication.URL_IP_PORT + "/phoneservice/";
			writeIpAndPortShare(context, AllApplication.URL);

			return ip;
		}
	}

	/**
	 * 写入share 的URL地址
	 * 
	 * @param context
	 * @param url
	 */
	private void writeIpAndPortShare(Context context, String url) {
		// Writes under the same key getNowUrl reads.
		writeToPreferences(context, new String[] { "URL地址" }, new String[] { url });
	}

	/**
	 * 获取share中URL地址 组成URLAPI 用来访问互联网接口 用法 先将url地址和要访问的 method拼接起来
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public String getNowUrl(Context context, String url) {
		// The stored base URL wins over AllApplication.URL; the path is appended unchanged, so a
		// base ending in /phoneservice/ plus login gives .../phoneservice/login.
		String url_ip_port = readPreferences(context, "URL地址");
		if ("".equals(url_ip_port) || url_ip_port == null) {
			return AllApplication.URL + url;
		} else {
			return url_ip_port + url;
		}
	}

	/**
	 * 获得当前是星期几
	 * 
	 * @return 返回1-7，周一为1，周日为7
	 */
	public String getWeekAndDay() {
		Calendar c = Calendar.getInstance();
		// Calendar counts Sunday as 1 through Saturday as 7; the branches shift this so Monday is
		// 1 and Sunday 7, so Wednesday's 4 becomes 3.
		int day = c.get(Calendar.DAY_OF_WEEK);
		String week = String.valueOf(day);
		if ("1".equals(week)) {
			day = 7;
		} else if ("2".equals(week)) {
			day = 1;
		} else if ("3".equals(week)) {
			day = 2;
		} else if ("4".equals(week)) {
			day = 3;
		} else if ("5".equals(week)) {
			day = 4;
		} else if ("6".equals(week)) {
			day = 5;
		} else if ("7".equals(week)) {
			day = 6;
		}

		return String.valueOf(day);
	}

	/**
	 * 通过包名打开APP
	 * 
	 * @param packagename
	 * @param phoneName
	 */
	private void startAppByPackageName(Context context, String packagename,
			String phoneName) {
		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
		PackageInfo packageinfo = null;
		try {
			// Checks that the package is installed; if not, a toast is shown and nothing launches.
			packageinfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, "设备未安装" + phoneName + ",请先安装之后再打开",
					Toast.LENGTH_LONG).show();
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = context.getPackageManager()
				.queryIntentActivities(resolveIntent, 0);

		// Takes the first launcher activity the package declares; none found shows the same
		// not-installed toast.
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null
				: resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// packagename = 参数packname
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			System.out.println(packageName + "/" + className);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			// A new task is needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "设备未安装" + phoneName + ",请先安装之后再打开",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断GPS 是否开启
	 * 
	 * @param activity
	 */
	public void idGPSENable(Activity activity) {
		LocationManager alm = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		// Only when the GPS provider is off: a short toast (duration 0), then the location
		// settings screen opens with request code 0 for onActivityResult.
		if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(activity, "请开启GPS！", 0).show();
			Intent myLocaSet = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivityForResult(myLocaSet, 0);
		}
	}

	/**
	 * 为0是无通话记录
	 * 
	 * @param activity
	 * @param phoneNumber
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCallTime(Activity activity, String phoneNumber) {
		// Stays "0" when the cursor is null or no call log entry matches.
		String strResult = "0";
		Cursor cursor = activity.getContentResolver().query(
				CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
						CallLog.Calls.TYPE, CallLog.Calls.DATE,
						CallLog.Calls.DURATION }, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			return strResult;
		}
		if (cursor.moveToPosition(0)) {// 将光标移到第一条记录
			do {
				// Every matching row overwrites the result, so the last match in cursor order
				// wins.
				if (cursor.getString(0) != null && cursor.getString(0).equals(phoneNumber)) {
					String name = cursor.getString(1); // 获取联系人姓名
					int callType = cursor.getInt(2); // 获取通话类型
					long duration = cursor.getLong(4); // 获取通话时长
					// Durations of 60 seconds or more become whole minutes, shorter ones stay
					// seconds: 125 gives "2", 45 gives "45", so the unit is not carried in the
					// result.
					strResult = duration >= 60 ? String.valueOf(duration / 60)
							: String.valueOf(duration);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return strResult;
	}
	//获取缩略图路径
	public String reamalPhoto(String fileName){
		if(!TextUtils.isEmpty(fileName)){
			// Keeps everything before the first dot, even one in a directory name: "a/b.png"
			// becomes "a/b_small.jpg". Null or empty input comes back unchanged.
			String[] fileName_s = fileName.split("\\.");
			return fileName_s[0]+"_small.jpg";
		}
		return fileName;
	}
}
