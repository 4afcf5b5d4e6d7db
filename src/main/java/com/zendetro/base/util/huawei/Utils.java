package com.zendetro.base.util.huawei;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * 读取 assets 下的 HTML 文件（UTF-8），返回全文；文件不存在或读取失败时返回空串。
     */
    public static String getStringFromHtmlFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("Utils", "读取 assets/" + fileName + " 失败", e);
            return "";
        }
    }
}
