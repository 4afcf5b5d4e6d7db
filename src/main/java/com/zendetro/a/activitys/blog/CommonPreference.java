/*
 * Keeps a per-user history of department and contact selections for the blog filter in
 * SharedPreferences. Each save joins the ids and names of the given list into comma-separated
 * strings. It stores them as a Gson JSON object with keys "id" and "name" under a fresh random
 * UUID key, so every save adds a record rather than replacing one. The preference file is named by
 * the filter constant plus the current login name, which keeps users apart. The getters return
 * every record keyed by its UUID, and the remove methods delete one record by that key, so callers
 * pass back a key taken from a getter result.
 */
package com.zendetro.a.activitys.blog;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.wqzs.util.MapApplication;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 管理与应用相关的SharedPreferences的存取（通用部分）
 */

public class CommonPreference {

    // 动态部分的所有关键字
    public static final String NAME_BLOG_DEPT_FILTER = "blogDeptFilter";
    /**
     * Both names are only prefixes: the login name is appended to form the preference file
     * actually used.
     */
    public static final String NAME_BLOG_CONTACT_FILTER = "blogContactFilter";


    // 动态部组织机构选择记录相关
    public static void saveBlogFilterDept(List<CorpDept> list) {
        // A null list writes nothing, but an empty list still writes a record whose id and name
        // are both empty strings.
        if (list == null)
            return;
        Map<String, String> map = new HashMap<>();
        StringBuilder idsBuilder = new StringBuilder();
        StringBuilder namesBuilder = new StringBuilder();
        for (CorpDept corpDept : list) {
            idsBuilder.append(corpDept.getDeptId());
            namesBuilder.append(corpDept.getDeptName());
            // A comma goes after each element except the last, so two departments with ids 3 and 7
            // and names X and Y give "3,7" and "X,Y".
            if (list.indexOf(corpDept) != list.size() - 1) {
                idsBuilder.append(",");
                namesBuilder.append(",");
            }
        }
        map.put("id", idsBuilder.toString());
        map.put("name", namesBuilder.toString());
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(map);
        SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(NAME_BLOG_DEPT_FILTER + MapApplication.getInstance().getUserInfo().getLoginName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is random, so saving the same selection twice leaves two separate records.
        String arg = UUID.randomUUID().toString();
        editor.putString(arg, json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following get call already sees the record.
        editor.apply();
    }

    public static Map<String, Map<String, String>> getBlogFilterDept() {
        SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(NAME_BLOG_DEPT_FILTER + MapApplication.getInstance().getUserInfo().getLoginName(), Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        // Callers must check for null, because an empty history yields null rather than an empty
        // map.
        if (map == null || map.isEmpty()) {
            return null;
        } else {
            Map<String, Map<String, String>> map1 = new HashMap<>();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // The cast relies on every value in this file being a JSON string, which is what
                // saveBlogFilterDept writes.
                String json = (String) entry.getValue();
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map2 = gson.fromJson(json, type);
                // The result maps UUID key to the {"id","name"} map; it is a HashMap, so records
                // come back in no particular order.
                map1.put(entry.getKey(), map2);
            }
            return map1;
        }
    }

    /**
     * The key is one of the UUID keys returned by getBlogFilterDept; a key that is not present
     * leaves the file unchanged.
     */
    public static void removeBlogFilterDept(String key) {
        SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(NAME_BLOG_DEPT_FILTER + MapApplication.getInstance().getUserInfo().getLoginName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    // 动态部联系人选择记录相关
    public static void saveBlogFilterContact(List<CorpContact> list) {
        if (list == null)
            return;
        Map<String, String> map = new HashMap<>();
        StringBuilder idsBuilder = new StringBuilder();
        StringBuilder namesBuilder = new StringBuilder();
        for (CorpContact corpContact : list) {
            // This mirrors the department version but takes the contact id and name and writes to
            // the contact-filter file.
            idsBuilder.append(corpContact.getId());
            namesBuilder.append(corpContact.getName());
            if (list.indexOf(corpContact) != list.size() - 1) {
                idsBuilder.append(",");
                namesBuilder.append(",");
            }
        }
        map.put("id", idsBuilder.toString());
        map.put("name", namesBuilder.toString());
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(map);
        SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(NAME_BLOG_CONTACT_FILTER + MapApplication.getInstance().getUserInfo().getLoginName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String arg = UUID.randomUUID().toString();
        editor.putString(arg, json);
        editor.apply();
    }

    /**
     * This returns the same shape and null-on-empty rule as getBlogFilterDept, read from the
     * contact-filter file.
     */
    public static Map<String, Map<String, String>> getBlogFilterContact() {
        SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(NAME_BLOG_CONTACT_FILTER + MapApplication.getInstance().getUserInfo().getLoginName(), Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        if (map == null || map.isEmpty()) {
            return null;
        } else {
            Map<String, Map<String, String>> map1 = new HashMap<>();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String json = (String) entry.getValue();
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map2 = gson.fromJson(json, type);
                map1.put(entry.getKey(), map2);
            }
            return map1;
        }
    }

    public static void removeBlogFilterContact(String key) {
        SharedPreferences sp = MapApplication.getInstance().getSharedPreferences(NAME_BLOG_CONTACT_FILTER + MapApplication.getInstance().getUserInfo().getLoginName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

}
