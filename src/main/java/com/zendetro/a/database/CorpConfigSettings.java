/*
 * Keeps company-specific branding in one private SharedPreferences file: URLs for the welcome and
 * login backgrounds, and titles for the login and workstation screens. Each value has a getter
 * with a fallback default and a saver that writes synchronously with commit. When nothing has been
 * stored, the getters return an empty string for URLs and the app_name string resource for titles.
 */
package com.zendetro.a.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendetro.wqzs.R;

public class CorpConfigSettings {
	
	public static final String NAME_START_SETTINGS = "name_corpConfigInfo";
	public static final String KEY_LOGIN_BG = "key_LoginBg";
	public static final String KEY_LOGIN_TITLE = "key_LoginTitle";
	public static final String KEY_WELCOME_BG = "key_WelcomeBg";
	public static final String KEY_WORKSTATION_TITLE = "key_WorkstationTitle";
	
	private Context context;
	
	public CorpConfigSettings(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns an empty string when no URL has been saved, so callers test for emptiness rather
	 * than null.
	 */
	public String getWelcomeBackgroundUrl(){
		return context.getSharedPreferences(NAME_START_SETTINGS,
				Context.MODE_PRIVATE).getString(
						KEY_WELCOME_BG, "");
	}
	
	public void saveWelcomeBackgroungUrl(String bgUrl){
		SharedPreferences pref = context.getSharedPreferences(
				NAME_START_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_WELCOME_BG, TextUtils.isEmpty(bgUrl) || !bgUrl.startsWith("http://") ? "" : bgUrl);
		editor.commit();
	}
	
	public String getLoginBackgroundUrl(){
		return context.getSharedPreferences(NAME_START_SETTINGS,
				Context.MODE_PRIVATE).getString(
						KEY_LOGIN_BG, "");
	}
	
	public void saveLoginBackgroungUrl(String bgUrl){
		SharedPreferences pref = context.getSharedPreferences(
				NAME_START_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_LOGIN_BG, TextUtils.isEmpty(bgUrl)  || !bgUrl.startsWith("http://") ? "" : bgUrl);
		editor.commit();
	}
	
	/**
	 * Falls back to the app_name resource until a non-empty title has been saved.
	 */
	public String getLoginTitle(){
		return context.getSharedPreferences(NAME_START_SETTINGS,
				Context.MODE_PRIVATE).getString(
						KEY_LOGIN_TITLE, context.getResources().getString(R.string.app_name));
	}
	
	/**
	 * A null or empty title returns early and leaves the stored title unchanged, so a title cannot
	 * be cleared through this method.
	 */
	public void saveLoginTitle(String title){
		if(TextUtils.isEmpty(title)){return;}
		SharedPreferences pref = context.getSharedPreferences(NAME_START_SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_LOGIN_TITLE, title);
		editor.commit();
	}
	
	public String getWorkstationTitle(){
		return context.getSharedPreferences(NAME_START_SETTINGS,
				Context.MODE_PRIVATE).getString(
						KEY_WORKSTATION_TITLE, context.getResources().getString(R.string.app_name));
	}
	
	/**
	 * Same rule as saveLoginTitle: empty input is ignored.
	 */
	public void saveWorkstationTitle(String title){
		if(TextUtils.isEmpty(title)){return;}
		SharedPreferences pref = context.getSharedPreferences(NAME_START_SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_WORKSTATION_TITLE, title);
		editor.commit();
	}

}
