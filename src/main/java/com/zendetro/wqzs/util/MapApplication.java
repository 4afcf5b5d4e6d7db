/*
 * Application class that sets up process-wide services in onCreate and holds shared state: the
 * logged-in UserInfo, the read notice ids and a set of live activities that exitActivities can
 * finish together. onCreate runs firstInitData first, so a one-time wipe of databases and shared
 * preferences happens before notification and login settings are read. After that it configures
 * JPush notifications and restores the saved user. Finally it initializes device info, the Baidu
 * map SDK, a crash handler for uncaught exceptions and OkGo networking.
 */
package com.zendetro.wqzs.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.zendetro.a.base.DeviceInfo;
import com.zendetro.a.beans.common.UserInfo;
import com.zendetro.a.database.GlobleParams;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.database.NotificationSettings;
import com.zendetro.a.utils.Density;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MapApplication extends MultiDexApplication {
	private static MapApplication mInstance;
	private UserInfo userInfo;
	private List<String> noticeIds;

	public Set<Activity> allActivities;
	private boolean isShowHXNotification = true;
	// 视频下载记录
	public static Map<String, String> videoDownload = new HashMap<String, String>();
	public static MapApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Density.setDensity(this, 375);
		// getInstance returns null until this assignment runs.
		mInstance = this;
		firstInitData();
		//jpush
		JPushInterface.setDebugMode(true); 		// 设置开启日志
		JPushInterface.init(this);     			// 初始化 JPush
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		// Notifications clear when tapped. Sound and vibration are added only when the saved
		// notification_sb_voice setting is 1; otherwise only lights are used.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		if (NotificationSettings.getInstance().readPreferences(MapApplication.this, "notification_sb_voice") == 1) {
			builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		} else {
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		}
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		noticeIds = new ArrayList<String>();
		int pid = android.os.Process.myPid();
		getCurProcessName(pid);
		LoginSettings loginSettings = new LoginSettings(getApplicationContext());
		if(loginSettings.getPreUserInfo()!=null){
			// The saved user is restored, then its corp config is overwritten with values from
			// GlobleParams. Each function list is replaced only when GlobleParams has a non-null
			// one, so otherwise the saved list stays.
			userInfo = (UserInfo)loginSettings.getPreUserInfo().get("userInfo");
			GlobleParams globleParams = new GlobleParams(getApplicationContext());
			userInfo.getCorpConfigInfo().setPhotoLevel(globleParams.getPhotoLevel());
			userInfo.getCorpConfigInfo().setPhotoResource(globleParams.getPhotoResource());
			userInfo.getCorpConfigInfo().setAddressBookRange(globleParams.getAddressBookRange());
			if(globleParams.getUserFunctionList()!=null){
				userInfo.setFunctionList(globleParams.getUserFunctionList());
			}
			if(globleParams.getUserFunctionNameList()!=null){
				userInfo.setFunctionNameList(globleParams.getUserFunctionNameList());
			}
			if(globleParams.getUserFunctionIdList()!=null){
				userInfo.setFunctionIdList(globleParams.getUserFunctionIdList());
			}
		}
		DeviceInfo.getInstance().getDeviceInfo(getApplicationContext());  // 获取信息系统，包括手机型号、imei码等
		SDKInitializer.initialize(getApplicationContext());
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(getApplicationContext());
		// Installed as the default handler for all threads, so any uncaught exception in the
		// process reaches CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		initOkGo();
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before onCreate runs, so classes in secondary dex
		// files can be loaded.
		MultiDex.install(this);
	}
	private void initOkGo(){
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// 1000 * 60 = 60,000 ms connect timeout. Cookies are kept in a database store, responses
		// use no cache, and the global retry count is 3.
		builder.connectTimeout(1000 * 60, TimeUnit.MILLISECONDS);
		// 使用数据库保持cookie
		builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
		OkGo.getInstance().init(this)                     //必须调用初始化
				.setOkHttpClient(builder.build())               //设置OkHttpClient
				.setCacheMode(CacheMode.NO_CACHE)        		//全局统一缓存模式
				.setCacheTime(-1)            //全局统一缓存时间
				.setRetryCount(3);                              //全局统一超时重连次数
	}
	private String getCurProcessName(int pid) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<String> getReadNoticeIds() {
		return noticeIds;
	}


	/**
	 * Duplicates are ignored; the list lives only in memory and starts empty each time onCreate
	 * runs.
	 */
	public void saveReadNoticeId(String id) {
		if (!noticeIds.contains(id)) {
			noticeIds.add(id);
		}
	}
	/**
	 *  第一次初始化数据，版本更新时可以初始化数据
	 */
	public void firstInitData(){
		SharedPreferences sp = getSharedPreferences("FLBNC", MODE_PRIVATE);
		// The flag defaults to true, so the wipe runs once. The flag is committed after the
		// deletion, so removing the shared_prefs files does not also lose it.
		if(sp.getBoolean("2_1_2", true)){
			deleteDatabase();

			deleteSharedPreference();
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("2_1_2",false);
			editor.commit();
		}
	}
	/**
	 * 删除数据库。
	 */
	public void deleteDatabase(){
		// Builds the path of the app's private databases directory from the package name;
		// deleteSharedPreference does the same for shared_prefs.
		String dirStr = "/data/data/" + getPackageName() + "/databases";
		File dirFile = new File(dirStr);
		deleteFilesByDirectory(dirFile);
	}

	public void deleteSharedPreference(){
		String dirStr = "/data/data/" + getPackageName() + "/shared_prefs";
		File dirFile = new File(dirStr);
		deleteFilesByDirectory(dirFile);
	}

	/**
	 * 删除某个目录下的所有文件
	 * @param directory
	 */
	private void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Deletes only direct children; File.delete does not remove a non-empty subdirectory.
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
	public boolean isShowHXNotification() {
		return isShowHXNotification;
	}

	public void setShowHXNotification(boolean isShowHXNotification) {
		this.isShowHXNotification = isShowHXNotification;
	}

	public void addActivity(Activity activity){
		if(allActivities==null){
			allActivities = new HashSet<>();
		}
		allActivities.add(activity);
	}
	public void removeActivity(Activity activity){
		if(allActivities!=null){
			allActivities.remove(activity);
		}
	}
	public void exitActivities(){
		// allActivities is created by the first addActivity call, so if none was ever added there
		// is nothing to finish.
		if(allActivities==null){
			return;
		}
		synchronized (allActivities){
			// Each registered activity is finished while the set's lock is held.
			for(Activity activity : allActivities){
				activity.finish();
			}
		}
	}

}
