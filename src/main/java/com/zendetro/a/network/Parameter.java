package com.zendetro.a.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：请求头（设备与登录信息）和请求数据，以JSON格式加密后提交
 */
public class Parameter {

    private final Map<String, Object> head;
    private Object data = new LinkedHashMap<>();

    public Parameter(Context context) {
        String loginName = PublicUtil.getInstance().readPreferences(context, "用户名");
        head = HttpClient.getInstance().getHeadMap(loginName, context);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getHeadString() {
        return new Gson().toJson(head);
    }

    public String getDataString() {
        // 表单对象只提交标注了 @Expose 的字段（同 HttpClient.getMap）
        Gson gson = data instanceof Map ? new Gson() : new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(data);
    }

    public String getFormat() {
        return NetworkConfig.DATA_FORMAT_JSON;
    }

    public String getEncryptType() {
        return AllApplication.KEYTYPE;
    }

    public String getIsEncrypt() {
        return AllApplication.ISKEY;
    }
}
