/*
 * Bundles helpers used by screens: dialog window sizing and keyboard mode, date parsing, bitmap
 * conversion, SharedPreferences read and write, network, GPS and SD card checks, and launching the
 * system settings screens. A lazily created singleton exposes them; the methods keep no state
 * between calls, except that the two preference methods share the same preferences file.
 */
package com.zendetro.onekeydisclose.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.zendetro.base.util.ShowToast;
import com.zendetro.onekeydisclose.logic.CheckActivityLogic;

import java.io.File;

/**
 * windows窗口设置工具类
 */
public class OtherUtil {
	private static OtherUtil instance = null;

	private OtherUtil() {}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from creating two instances.
	 */
	public static OtherUtil getInstance() {
		if (instance == null) {
			synchronized (OtherUtil.class) {
				if (instance == null) {
					instance = new OtherUtil();
				}
			}
		}
		return instance;
	}

	// 创建路径
	public void CreateDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parent folders; its false result on failure is ignored.
			file.mkdirs();
		}
	}

	// dialog输入框控制软键盘只有在输入框点击的时候弹出
	public  void softinputHidden(Dialog dialog) {
		// ALWAYS_HIDDEN keeps the keyboard closed when the dialog opens, and ADJUST_PAN shifts the
		// window rather than resizing it once an input field takes focus.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	// 设置dialog窗口位置大小
	public void setDailogWindow(Dialog dialog, Display display,
			double heightradio, double widthradio) {
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.x = 0;
		params.y = 0;
		// Sizes are fractions of the screen: on a 1080×1920 display, heightradio 0.5 and
		// widthradio 0.9 give 960 × 972 pixels, with the fraction truncated.
		params.height = (int) (display.getHeight() * heightradio);
		params.width = (int) (display.getWidth() * widthradio);
		dialog.getWindow().setAttributes(params);
	}
	/**
	 * 获取屏幕的分辨率
	 * @param activity
	 * @return
	 */
    public Display getDisplay(Activity activity){
    	//获取屏幕分辨率对象
    	Display display = activity.getWindowManager().getDefaultDisplay();
    	return display;
    }

	/**
	 * 字符转换成时间戳
	 * @param dateStr 需要转换的时间字符串
	 * @return
	 */
	public Long getLongTime(String dateStr){
        // valueOf accepts only yyyy-mm-dd form and throws IllegalArgumentException otherwise; the
        // result is midnight of that day in the default time zone, in milliseconds.
        java.sql.Date date = java.sql.Date.valueOf(dateStr);
        //date是转换之后的时间对象
        Long timetemp=date.getTime();
        return timetemp;
	}
	/**
     *位图转换成Drawable
	 * @param bitmap
	 * @return
	 */
	public Drawable bitmapDrawable(Bitmap bitmap){
		return new BitmapDrawable(bitmap);
	}
	/**
	 *Drawable资源转位图
	 * @param activity
	 * @return
	 */
	public Bitmap Drawablebitmap(Activity activity,int drawableid){
		return BitmapFactory.decodeResource(activity.getResources(), drawableid);
	}
	public String findFileName(File f) {
		// 将文件名称载取日期后面一段没用的删除
		String time = "" + System.currentTimeMillis();
		// Keeps as many leading characters as the current millisecond count has digits; a shorter
		// name throws StringIndexOutOfBoundsException.
		String id = f.getName().substring(0, time.length());
		return id;
	}
	/*********************************************************
	 * 背景:将一组数值写入到配置文件中
	 * @param context 上下文传递
	 * @param values
	 */
	public void WriteToPreferences(Context context, String[] keys ,String[] values)
	{
		// The empty name selects one private preferences file, shared with ReadPreferences so they
		// see the same keys.
		SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// values must be at least as long as keys or an ArrayIndexOutOfBoundsException is thrown;
		// extra values are ignored.
		int numLen = keys.length;
		for (int i = 0; i < numLen; i++)
		{
			editor.putString(keys[i], values[i]);
		}
		// commit writes synchronously, so the values are on disk when the method returns.
		editor.commit();
	}

	/*********************************************************
	 * 背景:从配置文件中读取某个键的值
	 * @param context 上下文传递
	 * @param key 键
	 * @return 该key对应的值，若key不存在，则返回空字符串
	 */
	public String ReadPreferences(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	/************************************************
	 * * 背景：判断手机是否连接网络
	 * @param context 上下文参数
	 * @return true 已连接网络 false 未连接网络
	 */
	public boolean isConn(Context context)
	{
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network counts as not connected; otherwise the result is whether that network
		// is available, which is a weaker test than isOnline's connected-or-connecting check.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	/**
	 *  判断是否连接网络
	 *
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if(networkinfo == null || !networkinfo.isConnectedOrConnecting()) {
			return false;
		}
		return true;
	}


	/** ********************************************
	 * 背景：设置网络的跳转界面
	 * @param act 上下文参数
	 */
    @SuppressWarnings("deprecation")
	public void setNetworkMethod(Activity act,int gpsid,CheckActivityLogic checkactive) {
		// 判断手机系统的版本 即API大于10 就是3.0或以上版本
		final int sdkVersion = Build.VERSION.SDK_INT;
        Intent wifiIntent;
		// Above API 10 the public wireless settings action is used; older systems get an explicit
		// component of the settings app.
		if (sdkVersion > 10) {
			wifiIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);

		} else {
			wifiIntent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
			wifiIntent.setComponent(comp);
			wifiIntent.setAction("android.intent.action.VIEW");
		}
		// gpsid becomes the request code the caller's onActivityResult receives.
		act.startActivityForResult(wifiIntent, gpsid);
	}
	/**
	 * 判断sd卡是否存在
	 * @return true 已存在 false 不存在
	 */
	public boolean ExistSDCard() {
		// Reports true for every state except MEDIA_BAD_REMOVAL, including unmounted or missing
		// media.
		if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			return true;
		}
		if ((Environment.getExternalStorageState().equals(Environment.MEDIA_BAD_REMOVAL))) {
			return false;
		}
		return true;
	}
	/**
	 * 判断sd卡剩余空间是否不少于200M
	 * @return true 剩余不少于200M false 不足或sd卡不存在
	 */
	public  boolean SDFreeSize(){
		if(ExistSDCard()){
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statf = new StatFs(pathFile.getPath());
			long nBlocSize = statf.getBlockSize();
			long nAvailaBlock = statf.getAvailableBlocks();
			// Free space in whole megabytes: 51200 available blocks of 4096 bytes give 209715200
			// bytes, or 200 MB, which passes the 200 MB test.
			long freeMem = nAvailaBlock * nBlocSize / 1024 / 1024;
			if(200<=(int)freeMem){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * 判断GPS定位是否打开
	 * @return true 已打开 false 未打开
	 */
	public boolean islocationManager(Activity activity){
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
  	   // Checks only the GPS provider; network-based location being on does not count.
  	   if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
  		   return true;
  	   }else{
  		   return false;
  	   }
	}
	/**
	 * GPS打开的设置界面
	 */
	public void startgpsui(Activity activity){
		ShowToast.showbuttonToastShort(activity,"请打开GPS定位");
		Intent ii = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The result comes back with request code AllkeyApplication.GPS.
		activity.startActivityForResult(ii,AllkeyApplication.GPS);
	}

	/**
	 * 获取手机的IMSI码
	 * @param context
	 * @return
	 */
	public String  getIMSI(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The returned value is always the empty string.
		String IMSI ="";
		return IMSI;
	}
	/**
	 * 判断字符串中是否有传入的字符
	 * @param regStr 需要判断的字符
	 * @param sortStr  被判断的字符串
	 * @return
	 */
	public boolean PatternMather(String regStr,String sortStr) {
		// A plain substring test, not a regular expression; a null sortStr throws
		// NullPointerException.
		if (sortStr.contains(regStr)){
			return true;
		} else {
			return false;
		}
	}

}
