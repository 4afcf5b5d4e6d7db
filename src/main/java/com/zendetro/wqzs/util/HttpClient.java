/*
 * Sends form-encoded or file-upload POST requests to a server and turns the responses into maps.
 * Each request carries format=JSON, plus keyType and isKey from AllApplication, plus head and
 * data. Head and data are maps serialized to JSON by getJsonForMap and passed through Des3.encode.
 * A 200 response body goes through Des3.decode, and getMapForJson parses it into a map where a map
 * is wanted. If the status is not 200 or any exception is caught, exceptions are only printed: the
 * String request methods return "" and the map-returning request methods return null. getHeadMap
 * and getMap build the maps that callers pass in.
 */
package com.zendetro.wqzs.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.app.utils.security.Des3;
import com.zendetro.base.util.DeviceUtil;
import com.zendetro.wqzs.util.VersionUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * http连接获取服务器数据
 *
 */
public class HttpClient {

	/**
	 * Reassigned on every getHttpClient call, so it only holds the most recently created client.
	 */
	private static DefaultHttpClient httpClient;
	private static HttpClient instance = null;

	private HttpClient() {
	}

	/**
	 * A double-checked lock creates the single instance lazily; the class keeps no per-instance
	 * state, since both fields are static.
	 */
	public static HttpClient getInstance() {
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}
		return instance;
	}

	/**
	 * 上传图片服务
	 *
	 * @param url
	 *            服务
	 * @param dataMap
	 *            数据
	 * @param headMap
	 *            头协议
	 * @param fileMap
	 * @return
	 */
	public Map<String, Object> httpUpLoadPicture(String url,
			Map<String, Object> dataMap, Map<String, Object> headMap, Map<String, Object> fileMap) {
		String result = "";
		try {
		// Unlike the form methods, every parameter goes into the query string, URL-encoded as
		// UTF-8. url is appended to directly, so it must already end with "?" or "&".
		String addUserUrl = url
		+ "format=JSON&keyType="
		+ AllApplication.KEYTYPE
		+ "&isKey="
		+ AllApplication.ISKEY
		+ "&head="
		+ URLEncoder.encode(Des3.encode(getJsonForMap(headMap)), "UTF-8")
		+ "&data="
		+ URLEncoder.encode(Des3.encode(getJsonForMap(dataMap)), "UTF-8");
			HttpPost httppost = new HttpPost(addUserUrl);
			httppost.setHeader("Content-Type", "text/html;charset=UTF-8");
			// fileMap must hold the file path as a String under "path"; the whole file is sent as
			// the raw request body.
			File file = new File((String) fileMap.get("path"));
			FileEntity reqEntity = new FileEntity(file,"binary/octet-stream");
			httppost.setEntity(reqEntity);
			// Uses a fresh client with empty params, so getHttpClient's 30-second timeouts are not
			// set here.
			DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = Des3.decode(EntityUtils.toString(response.getEntity()));
				System.out.println(result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getMapForJson(result);
	}

	// / 调度平台服务方法****************************************************
	/**
	 * 调度平台POST连接服务
	 *
	 * @param url
	 *            服务地址
	 * @param dataMap
	 *            数据集
	 * @param headMap
	 *            头协议
	 * @return
	 */
	public String getHttpClientText(String url, Map<String, Object> dataMap,
			Map<String, Object> headMap) {
		String result = "";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("format", "JSON"));
			params.add(new BasicNameValuePair("keyType", AllApplication.KEYTYPE));
			params.add(new BasicNameValuePair("isKey", AllApplication.ISKEY));
			params.add(new BasicNameValuePair("head", Des3.encode(getJsonForMap(headMap))));
			params.add(new BasicNameValuePair("data", Des3.encode(getJsonForMap(dataMap))));
			// UrlEncodedFormEntity URL-encodes the form values as UTF-8, so head and data need no
			// URLEncoder step here, unlike in httpUpLoadPicture.
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// Each call builds a new client through getHttpClient, with 30-second connect and read
			// timeouts.
			HttpResponse response = getHttpClient().execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = Des3.decode(EntityUtils.toString(response.getEntity()));
				System.out.println("HttpResponse(" + url + "):" + result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 调度平台POST连接服务
	 *
	 * @param url
	 *            服务地址
	 * @param dataMap
	 *            数据集
	 * @param headMap
	 *            头协议
	 * @return
	 */
	public String getHttpGpsClientText(String url, Map<String, Object> dataMap,
			Map<String, Object> headMap) {
		String result = "";
		HttpPost httppost = new HttpPost(url);
		// Same request as getHttpClientText, with timestamped trace lines written through
		// CreateFiles.print at the start, before sending and after the response arrives.
		CreateFiles.print("线程执行"+url+PublicUtil.getInstance().showNowDateTime()+"\n");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("format", "JSON"));
			params.add(new BasicNameValuePair("keyType", AllApplication.KEYTYPE));
			params.add(new BasicNameValuePair("isKey", AllApplication.ISKEY));
			params.add(new BasicNameValuePair("head", Des3.encode(getJsonForMap(headMap))));
			params.add(new BasicNameValuePair("data", Des3.encode(getJsonForMap(dataMap))));
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			CreateFiles.print("Response执行前"+httppost+PublicUtil.getInstance().showNowDateTime()+"\n");
			HttpResponse response = getHttpClient().execute(httppost);
			CreateFiles.print("Response执行后"+response+PublicUtil.getInstance().showNowDateTime()+"\n");
			CreateFiles.print("Response执行后"+response.getStatusLine().getStatusCode()+PublicUtil.getInstance().showNowDateTime()+"\n");
			if (response.getStatusLine().getStatusCode() == 200) {
				result = Des3.decode(EntityUtils.toString(response.getEntity()));
				System.out.println("HttpResponse(" + url + "):" + result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 调度平台POST连接服务
	 *
	 * @param url
	 *            服务地址
	 * @param dataMap
	 *            数据集
	 * @param headMap
	 *            头协议
	 * @return
	 */
	public Map<String, Object> getHttpClientBlackText(String url, String dataMap,
			Map<String, Object> headMap) {
		String result = "";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("format", "JSON"));
			params.add(new BasicNameValuePair("keyType", AllApplication.KEYTYPE));
			params.add(new BasicNameValuePair("isKey", AllApplication.ISKEY));
			params.add(new BasicNameValuePair("head", Des3.encode(getJsonForMap(headMap))));
			// Here dataMap is already a string and is encoded as is, with no JSON conversion; head
			// is still built from headMap.
			params.add(new BasicNameValuePair("data", Des3.encode(dataMap)));
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = getHttpClient().execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = Des3.decode(EntityUtils.toString(response.getEntity()));
				System.out.println(result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getMapForJson(result);
	}

	/**
	 * POST连接服务
	 *
	 * @param url
	 *            服务地址
	 * @param dataMap
	 *            数据集
	 * @param headMap
	 *            头协议
	 * @return
	 */
	public Map<String, Object> getHttpClientBlackText(String url,
			Map<String, Object> dataMap, Map<String, Object> headMap) {
		// A failed or non-200 request gives "" from getHttpClientText, which getMapForJson turns
		// into null.
		return getMapForJson(getHttpClientText(url, dataMap, headMap));
	}

	/**
	 * POST连接服务
	 *
	 * @param url
	 *            服务地址
	 * @param dataMap
	 *            数据集
	 * @param headMap
	 *            头协议
	 * @return
	 */
	public Map<String, Object> getHttpGPSClientBlackText(String url,
			Map<String, Object> dataMap, Map<String, Object> headMap) {
		return getMapForJson(getHttpGpsClientText(url, dataMap, headMap));
	}

	/**
	 * 创建带超时设置的HttpClient
	 *
	 * @return
	 */
	public DefaultHttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		// 30 * 1000 = 30,000 ms for connecting and for waiting on socket data; the same values are
		// set again on the client's params.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		// 设置连接超时和 Socket 超时
		httpClient = new DefaultHttpClient(httpParams);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		return httpClient;
	}

	/**
	 * Map生成JSON
	 *
	 * @param map
	 *            传输数据MAP
	 * @return
	 */
	public String getJsonForMap(Map<String, Object> map) {
		Gson gson = new Gson();
		return gson.toJson(map);
	}

	/**
	 * JSON生成MAP
	 *
	 * @param jsonStr
	 *            传输数据JSON
	 * @return
	 */
	public Map<String, Object> getMapForJson(String jsonStr) {
		// An empty string gives null, while text that fails to parse is caught and gives an empty
		// or partly filled map.
		if ("".equals(jsonStr)) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				// Values stay as org.json types, so nested objects remain JSONObject or JSONArray
				// rather than becoming maps or lists.
				Object value = jsonObject.get(key);
				map.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 对象生成Map
	 *
	 * @param infoBean
	 *            传输数据对象
	 * @param ictLocation
	 *            位置信息
	 * @return
	 */
	public Map<String, Object> getMap(Object infoBean, WQLocation ictLocation) {
		// Only fields marked with Gson's @Expose are serialized; the JSON is then read back into a
		// map through getMapForJson.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		Map<String, Object> dataMap = this.getMapForJson(gson.toJson(infoBean));
		if (ictLocation != null) {
			// The location is stored as the object itself, so a later getJsonForMap serializes it
			// with a plain Gson that does not filter on @Expose.
			dataMap.put("ictLocation", ictLocation);
		}
		return dataMap;
	}

	/**
	 * 生成头协议headMap
	 *
	 * @return
	 */
	public Map<String, Object> getHeadMap(String username, Context context) {
		Map<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("phoneName", DeviceUtil.getMTYPE(context));
		headMap.put("phoneVersion", DeviceUtil.getRELEASE());
		headMap.put("softVersion", VersionUtil.getVerName(context));
		headMap.put("imsi", DeviceUtil.getIMSI(context));
		headMap.put("imei", DeviceUtil.getIMEI(context));
		headMap.put("loginName", username);
		headMap.put("ownship", DeviceUtil.getSPN(context));
		// sk gets the same IMEI value as imei.
		headMap.put("sk", DeviceUtil.getIMEI(context));
		return headMap;
	}
}
