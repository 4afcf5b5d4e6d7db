/*
 * Fetches data over HTTP in two independent flows: PostHttp posts a fixed JSON query to the
 * JsonServlet and passes the reply to Fxjsoin, while getPostHttp downloads the version text file
 * and passes it to getsion. Both build their URLs from AllkeyApplication constants and share no
 * state. Failures are printed and swallowed, so callers get an empty list or map instead of an
 * exception. Both calls block on network I/O.
 */
package com.zendetro.onekeydisclose.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnetHttp {
    /**
     * Returns an empty list when the status is not 200 or when any caught exception occurs.
     */
    public List<Map<String, Object>> PostHttp() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // 创建一个Http Post 方式
        HttpPost request = new HttpPost(AllkeyApplication.SERVICEIP + AllkeyApplication.SERVICEPORT + "/servlet/JsonServlet");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The phoneVersion value sent is the literal text "phoneVersion", not a value read from
        // the device.
        String string = "{" + "\"className\":\"OneKeyDisclose\",\"phoneVersion\":\"" + "phoneVersion" + "\"}";
        // 定义一个新的参数
        NameValuePair pair = new BasicNameValuePair("jsonStr", string);
        // 把参数加到 list 中
        params.add(pair);
        // 把其定义的参数值加到New UrlEncodedFormEntity 中 在加到Post对象request中
        try {
            // The JSON travels as one form field named jsonStr in a URL-encoded body.
            request.setEntity(new UrlEncodedFormEntity(params));

            // 请求http Post 对象中的数据
            // 创建发送请求
            HttpParams httpParams = new BasicHttpParams();

            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);

            HttpClient client = new DefaultHttpClient(httpParams);
            // 在 HttpClient 上再次设置连接超时和 Socket 超时
            client.getParams().setParameter("http.connection.timeout", 10000);
            client.getParams().setParameter("http.socket.timeout", 10000);
            HttpResponse response = client.execute(request);

            // 判断是否获得响应如果是 状态是200，就获得响应内容
            if (response.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(response.getEntity());
                JSONObject objectjson = new JSONObject(json.trim());
                // The parsed object is turned back into a string and parsed again by Fxjsoin; a
                // reply that is not a JSON object ends in the JSONException branch.
                list = Fxjsoin("" + objectjson);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 获得json方法 解析json数据
    public List<Map<String, Object>> Fxjsoin(String jsonStr) {
        // Yields a one-element list holding phoneVersion, or an empty list if the string is not
        // JSON or lacks that key, since getString throws before the map is added.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject json = new JSONObject(jsonStr);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("phoneVersion", json.getString("phoneVersion"));
            list.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the version file with a 5 s connect timeout; no read timeout is set, so a stalled body
     * can block for a long time.
     */
    public Map<String, Object> getPostHttp() {
        Map<String, Object> list = new HashMap<String, Object>();
        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedInputStream bis = null;
        String result = "";
        try {
            url = new URL(AllkeyApplication.versionapk);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            int statue = urlConnection.getResponseCode();
            if (statue == 200) {
                in = urlConnection.getInputStream();
                bis = new BufferedInputStream(in);
                // The buffer starts at 100 bytes and grows as needed; reading one byte at a time
                // is made cheaper by the BufferedInputStream.
                ByteArrayBuffer baf = new ByteArrayBuffer(100);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
                // Decodes with the platform default charset.
                result = new String(baf.toByteArray());
            }
            // Runs even when the status was not 200; the empty result then fails to parse and an
            // empty map is returned.
            list = getsion(result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed whether or not the read succeeded; the connection itself
                // is left open.
                if (in != null)
                    in.close();
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * If version is present but path is missing, the map keeps only version, because the exception
     * is thrown after the first put.
     */
    public Map<String, Object> getsion(String jsonStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            map.put("version", json.getString("version"));
            // Turns each '#' into '/', so "apk#app.apk" becomes "apk/app.apk".
            map.put("path", json.getString("path").replace("#", "/"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
