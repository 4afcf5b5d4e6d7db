/*
 * Stores login state in several private preferences files. Instance methods use the Context given
 * at construction. They write the last-login record, one key per field, which getPreUserInfo
 * rebuilds into a UserInfo, and a per-account record keyed by login name. Static methods use the
 * Context from MapApplication.getInstance(), so they need no caller Context. They keep per-module
 * function lists under NAME_APP_SETTINGS, and three flags plus the location interval, each in its
 * own file named by an APP_ constant. Every write commits synchronously.
 */
package com.zendetro.a.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.common.SelfFunctionList;
import com.zendetro.a.beans.common.UserInfo;
import com.zendetro.wqzs.util.MapApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 登录设置
 *
 */
public class LoginSettings {

	public static final String NAME_USER_INFO_PRE = "name_loginInfoPre"; // 当前用户登录信息（上次登录）
	public static final String NAME_USER_INFO_ALL = "name_loginInfoAll"; // 所有用户登录信息

	private Context context;

	public LoginSettings(Context context) {
		this.context = context;
	}

	/**
	 * 保存当前用户登录信息（最近一次登录信息，记录是否勾选记住密码和是否自动登录）
	 * 
	 * @param userInfo
	 *            用户信息
	 * @param isRememberPwd
	 *            是否记住密码
	 * @param autoLogin
	 *            是否自动登录
	 */
	public void savePreUserInfo(UserInfo userInfo, boolean isRememberPwd,
			boolean autoLogin) {
		if (userInfo == null) {
			return;
		}
		Editor et = context.getSharedPreferences(NAME_USER_INFO_PRE,
				Context.MODE_PRIVATE).edit();
		// The account is written even when empty; getPreUserInfo takes an empty account to mean no
		// last login exists.
		et.putString("account", userInfo.getLoginName());
		// The password is written only when non-empty, so saving a UserInfo without one keeps the
		// previously stored password; savePreUserPassword is the way to overwrite or blank it.
		if (!TextUtils.isEmpty(userInfo.getLoginPassword())) {
			et.putString("password", userInfo.getLoginPassword());
		}
		// Booleans are stored as 1 or 0, and getPreUserInfo compares against 1 to turn them back.
		et.putInt("rememberPassword", isRememberPwd ? 1
				: 0);
		et.putInt("autoLogin", autoLogin ? 1
				: 0);
		
		// Empty or null fields are stored as "", so each of these keys exists after a save and
		// reads back as "".
		et.putString("userId", TextUtils.isEmpty(userInfo.getUserId()) ? "" : userInfo.getUserId());
		et.putString("userName", TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
		et.putString("phoneNo", TextUtils.isEmpty(userInfo.getUserPhone()) ? "" : userInfo.getUserPhone());
		et.putString("photoUrl", TextUtils.isEmpty(userInfo.getUserHeadUrl()) ? "" : userInfo.getUserHeadUrl());
		et.putString("deptName", TextUtils.isEmpty(userInfo.getDeptName()) ? "" : userInfo.getDeptName());
		et.putString("deptNode", TextUtils.isEmpty(userInfo.getDeptNode()) ? "" : userInfo.getDeptNode());
		et.putString("email", TextUtils.isEmpty(userInfo.getEmail()) ? "" : userInfo.getEmail());
		et.putString("hxId", TextUtils.isEmpty(userInfo.getUserHxId()) ? "" : userInfo.getUserHxId());
		et.putString("hxPwd", TextUtils.isEmpty(userInfo.getUserHxPassword()) ? "" : userInfo.getUserHxPassword());
		
		et.commit();
	}
	
	public void savePreUserPassword(String password) {
		Editor et = context.getSharedPreferences(NAME_USER_INFO_PRE,
				Context.MODE_PRIVATE).edit();
		
		// Null or empty becomes "", which blanks the stored password without touching the other
		// fields.
		et.putString("password", TextUtils.isEmpty(password) ? "" : password);
		et.commit();
	}
	
	/**
	 * Changes only the autoLogin flag of the last-login record; the other fields stay as saved.
	 */
	public void setPreUserAutoLogin(boolean autoLogin) {
		Editor et = context.getSharedPreferences(NAME_USER_INFO_PRE,
				Context.MODE_PRIVATE).edit();
		et.putInt("autoLogin", autoLogin ? 1
				: 0);
		et.commit();
	}

	/**
	 * 获取当前用户登录信息
	 * @return HashMap<String, Object>
	 * 	userInfo   UserInfo
	 * 	rememberPassword   boolean 是否记住密码
	 * 	autoLogin  boolean 是否自动登录
	 */
	public HashMap<String, Object> getPreUserInfo() {
		SharedPreferences sp = context.getSharedPreferences(NAME_USER_INFO_PRE,
				Context.MODE_PRIVATE);

		// Without an account the method returns null instead of a map of empty fields.
		String account = sp.getString("account", "");
		if (!TextUtils.isEmpty(account)) {
			UserInfo userInfo = new UserInfo();
			HashMap<String, Object> infoMap = new HashMap<String, Object>();
			userInfo.setLoginName(account);
			userInfo.setLoginPassword(sp.getString("password", ""));
			userInfo.setUserName(sp.getString("userName", ""));
			userInfo.setDeptName(sp.getString("deptName", ""));
			userInfo.setDeptNode(sp.getString("deptNode", ""));
			userInfo.setEmail(sp.getString("email", ""));
			userInfo.setUserHeadUrl(sp.getString("photoUrl", ""));
			userInfo.setUserId(sp.getString("userId", ""));
			userInfo.setUserPhone(sp.getString("phoneNo", ""));
			userInfo.setUserHxId(sp.getString("hxId", ""));
			userInfo.setUserHxPassword(sp.getString("hxPwd", ""));
			infoMap.put("userInfo", userInfo);
			// Defaults differ: a record missing rememberPassword reads as true, one missing
			// autoLogin reads as false.
			infoMap.put("rememberPassword", sp.getInt("rememberPassword", 1) == 1);
			infoMap.put("autoLogin", sp.getInt("autoLogin", 0) == 1);
			return infoMap;
		}
		return null;
	}

	/**
	 * Writes one entry per login name as name;password;flag, e.g. "u1;pw;1" when the password is
	 * remembered and "u1;;0" when not. A later save for the same name replaces the entry.
	 */
	public void saveAllLoginInfo(UserInfo userInfo, boolean rememberPassword) {
		if (userInfo == null) {
			return;
		}
		Editor et = context.getSharedPreferences(NAME_USER_INFO_ALL,
				Context.MODE_PRIVATE).edit();
		et.putString(
				userInfo.getLoginName(),
				userInfo.getLoginName() + ";" + (rememberPassword ? userInfo.getLoginPassword() : "")
						+ ";" + (rememberPassword ? 1 : 0));
		et.commit();
	}
	
	/**
	 * Each APP_ constant names a separate preferences file and each KEY_ constant is the key
	 * inside it; KEY_CUSTOM_FUNCTIONS and KEY_SELF_FUNCTIONS are prefixes joined to a module mark
	 * with "_".
	 */
	public static final String NAME_APP_SETTINGS = "appSettings";//属性文件
	public static final String APP_FIRST_LOGIN = "appFirstLogin";//首次登陆
	public static final String APP_FIRST_LOGIN_POLICY = "appFirstLoginPolicy";//首次登陆策略
	public static final String APP_FIRST_PRIVACY = "appFirstPrivacy";//首次隐私政策
	public static final String APP_LOC_TIMING = "appLocTiming";//位置上报间隔
	
	public static final String KEY_CUSTOM_FUNCTIONS = "customFunction";//自定义功能
	public static final String KEY_SELF_FUNCTIONS = "selfFunction";//自定义功能
	
	public static final String KEY_FIRST_LOGIN = "firstLogin";
	public static final String KEY_FIRST_LOGIN_POLICY = "firstLoginPolicy";
	public static final String KEY_APP_FIRST_PRIVACY = "firstPrivacy";
	public static final String KEY_APP_LOC_TIMING = "locTiming";

	/**
	 * 设置指定模块的自定义功能（功能菜单SharedPreferences数据存取标记）
	 * 
	 * @param menuMark 模块标记
	 * @param customFunctionList 预览功能(包括关联功能和自定义功能)
	 */
	public static void setCustomFunctionMarkList(String menuMark,
			List<String> customFunctionList) {
		// A null or empty list returns early and leaves the module's previously saved list
		// unchanged.
		if (customFunctionList == null || customFunctionList.size() == 0) {
			return;
		}
		// Joins entries with "&" and no trailing separator, so ["a","b","c"] becomes "a&b&c",
		// stored under "customFunction_" plus menuMark, giving each module its own key.
		StringBuilder functionStr = new StringBuilder();
		for (int i = 0; i < customFunctionList.size(); i++) {
			functionStr.append(customFunctionList.get(i));
			if (i < customFunctionList.size() - 1) {
				functionStr.append("&");
			}
		}
		Editor edit = MapApplication.getInstance()
				.getSharedPreferences(NAME_APP_SETTINGS, Context.MODE_PRIVATE).edit();
		edit.putString(KEY_CUSTOM_FUNCTIONS + "_" + menuMark, functionStr.toString());
		
		edit.commit();
	}

	/**
	 * 获取指定模块的自定义功能
	 * 
	 * @param menuMark 模块标记
	 */
	public static List<String> getCustomFunctionMarkList(String menuMark) {
		SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(
				NAME_APP_SETTINGS, Context.MODE_PRIVATE);
		// A missing (null default) or empty value returns null; otherwise the same "&" split as
		// the setter, giving a fixed-size list.
		String list = sp.getString(KEY_CUSTOM_FUNCTIONS + "_" + menuMark, null);
		if (TextUtils.isEmpty(list)) {
			return null;
		}
		String[] functions = list.split("&");
		return Arrays.asList(functions);
	}
	
	/**
	 * 设置DIY功能列表
	 */
	public static void setSelfFunctions(String menuMark, SelfFunctionList diyFunctionList) {
		Editor et = MapApplication.getInstance().getSharedPreferences(NAME_APP_SETTINGS, Context.MODE_PRIVATE).edit();
		
		Gson gson = new GsonBuilder().create();
		// A null list stores "" instead of removing the key; getSelfFunctions then passes "" to
		// Gson and gets null back.
		if (diyFunctionList == null) {
			et.putString(KEY_SELF_FUNCTIONS + "_" + menuMark, "");
		} else {
			String jsonStringList = gson.toJson(diyFunctionList, SelfFunctionList.class);
			
			et.putString(KEY_SELF_FUNCTIONS + "_" + menuMark, jsonStringList);
		}
		
		et.commit();
	}
	
	/**
	 * 获取DIY功能列表
	 */
	public static SelfFunctionList getSelfFunctions(String menuMark) {
		SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(
				NAME_APP_SETTINGS, Context.MODE_PRIVATE);
		
		Gson gson = new GsonBuilder().create();
		String jsonStringList = sp.getString(KEY_SELF_FUNCTIONS + "_" + menuMark, "");
		
		// Malformed stored JSON makes Gson throw JsonSyntaxException.
		return gson.fromJson(jsonStringList, SelfFunctionList.class);
	}
	
	/**
	 * 用户首次登陆
	 */
	public static void setFirstLogin() {
		// The first-login flag is true through the getter's default until this setter turns it
		// false; nothing here sets it back.
		Editor edit = MapApplication.getInstance().getSharedPreferences(
				APP_FIRST_LOGIN, Context.MODE_PRIVATE).edit();
		edit.putBoolean(KEY_FIRST_LOGIN, false);
		
		edit.commit();
	}
	
	/**
	 * 用户首次登陆
	 */
	public static boolean getIsFirstLogin() {
		SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(
				APP_FIRST_LOGIN, Context.MODE_PRIVATE);
		
		return sp.getBoolean(KEY_FIRST_LOGIN, true);
	}

	/**
	 * 设置首次登陆策略
	 */
	public static void setFirstLoginPolicy() {
		// Same one-way flag pattern as setFirstLogin, in its own file.
		Editor edit = MapApplication.getInstance().getSharedPreferences(
				APP_FIRST_LOGIN_POLICY, Context.MODE_PRIVATE).edit();
		edit.putBoolean(KEY_FIRST_LOGIN_POLICY, false);

		edit.commit();
	}

	/**
	 * 获取是否首次登陆策略
	 */
	public static boolean getIsFirstLoginPolicy() {
		SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(
				APP_FIRST_LOGIN_POLICY, Context.MODE_PRIVATE);

		return sp.getBoolean(KEY_FIRST_LOGIN_POLICY, true);
	}
	
	/**
	 * 勾选隐私政策，未勾选不允许登陆
	 */
	public static void setCheckPrivacy() {
		// The privacy flag runs the other way: false by default, true once this is called.
		Editor edit = MapApplication.getInstance().getSharedPreferences(
				APP_FIRST_PRIVACY, Context.MODE_PRIVATE).edit();
		edit.putBoolean(KEY_APP_FIRST_PRIVACY, true);
		
		edit.commit();
	}
	
	/**
	 * 获取是否勾选隐私政策
	 */
	public static boolean getCheckPrivacy() {
		SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(
				APP_FIRST_PRIVACY, Context.MODE_PRIVATE);
		
		return sp.getBoolean(KEY_APP_FIRST_PRIVACY, false);
	}

	/**
	 * Stores the interval text with no check on the value; getLocTiming returns "" when none is
	 * stored.
	 */
	public static void setLocTiming(String values) {
		Editor edit = MapApplication.getInstance().getSharedPreferences(
				APP_LOC_TIMING, Context.MODE_PRIVATE).edit();
		edit.putString(KEY_APP_LOC_TIMING, values);

		edit.commit();
	}

	public static String getLocTiming() {
		SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(
				APP_LOC_TIMING, Context.MODE_PRIVATE);

		return sp.getString(KEY_APP_LOC_TIMING, "");
	}
}
