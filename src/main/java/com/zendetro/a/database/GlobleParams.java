/*
 * Persists per-login data in the private SharedPreferences file named by NAME_GLOBLE_PARAMS. That
 * data is three "&"-delimited function lists, a photo level, six photo resource strings, an
 * address book range and a JSON-serialized SelfFunctionList. Each save opens an editor on that
 * file, writes one key and commits synchronously, and each getter reads the same key back,
 * splitting or deserializing where needed. Every string save ignores null or empty input, so a
 * single value can be replaced but never blanked. clearAllData is the only erase and wipes every
 * key at once.
 */
package com.zendetro.a.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.common.SelfFunctionList;

import java.util.Arrays;
import java.util.List;

/**
 * 全局登录公用数据
 *
 */
public class GlobleParams {
    /**
     * The KEY_ constants are key names inside the one preferences file; the three function list
     * keys hold a single string with entries separated by "&", which callers must build before
     * saving because the save methods store the string as given.
     */
    public static final String KEY_FUNCTION_LIST = "key_functions";// 功能列表
    public static final String KEY_FUNCTION_NAME_LIST = "key_functionNames";// 功能名称列表
    public static final String KEY_FUNCTION_ID_LIST = "key_functionIds";// 功能ID列表
    public static final String KEY_FUNCTION_DIY_LIST = "key_diy_functions";// 动态子菜单列表
    public static final String KEY_PHOTO_LEVEL = "key_photoLevel";// 相机等级
    public static final String KEY_PHOTO_RESOURCE = "key_photoResource";// 照片地址
    public static final String KEY_ADDRESS_BOOK_RANGE = "key_addressBookRange";// 通讯录数据权限
    public static final String KEY_PHOTO_RESOURCE_WAIT = "key_photoResource_wait";// 水印资源地址
    public static final String KEY_PHOTO_RESOURCE_VISIT = "key_photoResource_visit";// 水印资源地址
    public static final String KEY_PHOTO_RESOURCE_PATROL = "key_photoResource_patrol";// 水印资源地址
    public static final String KEY_PHOTO_RESOURCE_STORE = "key_photoResource_store";// 水印资源地址
    public static final String KEY_PHOTO_RESOURCE_UPLOAD = "key_photoResource_upload";// 水印资源地址

    /**
     * Name of the shared file; LoginSettings writes to different file names, so clearing this one
     * leaves its data untouched.
     */
    public static final String NAME_GLOBLE_PARAMS = "name_globleParams";

    private Context context;

    public GlobleParams(Context context) {
        this.context = context;
    }

    /**
     * An empty or null argument returns before the editor is opened, leaving any earlier value in
     * place; commit writes before returning, so a getter called right afterwards sees the new
     * string.
     */
    public void saveUserFunctionList(String userFunction) {
        if (TextUtils.isEmpty(userFunction)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_FUNCTION_LIST, userFunction);
        et.commit();
    }

    public void saveUserFunctionNameList(String userFunctionName) {
        if (TextUtils.isEmpty(userFunctionName)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_FUNCTION_NAME_LIST, userFunctionName);
        et.commit();
    }

    public void saveUserFunctionIdList(String userFunctionId) {
        if (TextUtils.isEmpty(userFunctionId)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_FUNCTION_ID_LIST, userFunctionId);
        et.commit();
    }

    /**
     * Removes every key in this file, not just the function lists: photo resources, range and JSON
     * list go too, and later getters return null or "".
     */
    public void clearAllData() {
        context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * Splits the stored string on "&", so "a&b&c" gives [a, b, c]; String.split drops trailing
     * empty pieces, so "a&b&" also gives [a, b]. A missing or empty value yields null rather than
     * an empty list, and Arrays.asList returns a fixed-size list whose add and remove throw
     * UnsupportedOperationException.
     */
    public List<String> getUserFunctionList() {
        SharedPreferences sp = context.getSharedPreferences(NAME_GLOBLE_PARAMS,
                Context.MODE_PRIVATE);
        String list = sp.getString(KEY_FUNCTION_LIST, "");
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        String[] functions = list.split("&");
        return Arrays.asList(functions);
    }

    /**
     * Same null and split rules as getUserFunctionList, applied to the name key.
     */
    public List<String> getUserFunctionNameList() {
        SharedPreferences sp = context.getSharedPreferences(NAME_GLOBLE_PARAMS,
                Context.MODE_PRIVATE);
        String list = sp.getString(KEY_FUNCTION_NAME_LIST, "");
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        String[] functions = list.split("&");
        return Arrays.asList(functions);
    }

    /**
     * Same null and split rules, applied to the ID key.
     */
    public List<String> getUserFunctionIdList() {
        SharedPreferences sp = context.getSharedPreferences(NAME_GLOBLE_PARAMS,
                Context.MODE_PRIVATE);
        String list = sp.getString(KEY_FUNCTION_ID_LIST, "");
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        String[] functions = list.split("&");
        return Arrays.asList(functions);
    }

    /**
     * Stores the level as a string; empty input is ignored, so the level cannot be reset to empty
     * here.
     */
    public void savePhotoLevel(String userFunction) {
        if (TextUtils.isEmpty(userFunction)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_PHOTO_LEVEL, userFunction);
        et.commit();
    }

    /**
     * Returns "" when no level has been saved, never null.
     */
    public String getPhotoLevel() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_PHOTO_LEVEL, "");
    }

    public void savePhotoResource(String photoResource) {
        if (TextUtils.isEmpty(photoResource)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_PHOTO_RESOURCE, photoResource);
        et.commit();
    }

    public String getPhotoResource() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_PHOTO_RESOURCE, "");
    }

    /**
     * The five resource pairs keyed by the _wait, _visit, _patrol, _store and _upload suffixes
     * follow one pattern: the save skips empty input and the getter returns "" when nothing is
     * stored.
     */
    public void saveWaitPhotoResource(String photoResource) {
        if (TextUtils.isEmpty(photoResource)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_PHOTO_RESOURCE_WAIT, photoResource);
        et.commit();
    }

    public String getWaitPhotoResource() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_PHOTO_RESOURCE_WAIT, "");
    }

    public void saveVisitPhotoResource(String photoResource) {
        if (TextUtils.isEmpty(photoResource)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_PHOTO_RESOURCE_VISIT, photoResource);
        et.commit();
    }

    public String getVisitPhotoResource() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_PHOTO_RESOURCE_VISIT, "");
    }

    public void savePatrolPhotoResource(String photoResource) {
        if (TextUtils.isEmpty(photoResource)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_PHOTO_RESOURCE_PATROL, photoResource);
        et.commit();
    }

    public String getPatrolPhotoResource() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_PHOTO_RESOURCE_PATROL, "");
    }

    public void saveStorePhotoResource(String photoResource) {
        if (TextUtils.isEmpty(photoResource)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_PHOTO_RESOURCE_STORE, photoResource);
        et.commit();
    }

    public String getStorePhotoResource() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_PHOTO_RESOURCE_STORE, "");
    }

    public void saveUploadPhotoResource(String photoResource) {
        if (TextUtils.isEmpty(photoResource)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_PHOTO_RESOURCE_UPLOAD, photoResource);
        et.commit();
    }

    public String getUploadPhotoResource() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_PHOTO_RESOURCE_UPLOAD, "");
    }

    /**
     * Stores the range string unchanged; getAddressBookRange returns "" until one is saved.
     */
    public void saveAddressBookRange(String range) {
        if (TextUtils.isEmpty(range)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();
        et.putString(KEY_ADDRESS_BOOK_RANGE, range);
        et.commit();
    }

    public String getAddressBookRange() {
        return context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .getString(KEY_ADDRESS_BOOK_RANGE, "");
    }

    /**
     * A null list returns before writing, so the previous JSON stays; unlike
     * LoginSettings.setSelfFunctions, nothing here clears it except clearAllData.
     */
    public void saveSelfFunctions(SelfFunctionList list) {
        if (list == null) return;

        Editor et = context.getSharedPreferences(NAME_GLOBLE_PARAMS, Context.MODE_PRIVATE)
                .edit();

        Gson gson = new GsonBuilder().create();
        String jsonStringList = gson.toJson(list, SelfFunctionList.class);

        et.putString(KEY_FUNCTION_DIY_LIST, jsonStringList);

        et.commit();
    }

    /**
     * When nothing was saved, the default "" goes to Gson, which returns null for empty input, so
     * callers get null rather than an empty list; malformed stored JSON makes Gson throw
     * JsonSyntaxException.
     */
    public SelfFunctionList getSelfFunctions() {
        SharedPreferences sp = context.getSharedPreferences(NAME_GLOBLE_PARAMS,
                Context.MODE_PRIVATE);

        Gson gson = new GsonBuilder().create();

        return gson.fromJson(sp.getString(KEY_FUNCTION_DIY_LIST, ""), SelfFunctionList.class);
    }
}
