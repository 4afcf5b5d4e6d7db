/*
 * Fetches the customer types for a selection screen, lists them, and returns the tapped one to the
 * caller. The constructor binds an adapter to the shared types list, installs the item click
 * listener and sends one background request. On a "0" reply each element of item is decoded with
 * Gson and appended to types, and then the adapter is refreshed. A tap sends that row's type name
 * and id back as an OK result and closes the screen.
 */
package com.zendetro.wqzs.logic.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.activity.customer.CustomerTypeAdapter;
import com.zendetro.wqzs.activity.customer.CustomerTypeSelectActivity;
import com.zendetro.a.beans.customer.CustomerType;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTypeSelectActivityLogic extends GeneralFragmentActivityLogic{
	private CustomerTypeSelectActivity cusTypeSelectActivity;
	private CustomerTypeAdapter cusTypeAdapter;
	/**
	 * Shared by the adapter and the click listener, so a row position in the list view indexes the
	 * same element here.
	 */
	private ArrayList<CustomerType> types=new ArrayList<CustomerType>();
	
	public CustomerTypeSelectActivityLogic(GeneralFragmentActivity activity) {
		super(activity);
		cusTypeSelectActivity=(CustomerTypeSelectActivity) activity;
		// The adapter starts on the still-empty list, so the list view is wired up before any data
		// arrives.
		cusTypeAdapter = new CustomerTypeAdapter(cusTypeSelectActivity, types);
		cusTypeSelectActivity.getTypeLv().setAdapter(cusTypeAdapter);
		cusTypeSelectActivity.getTypeLv().setOnItemClickListener(new TypeItemClickListener());
		requestData();
	}
	private void requestData() {
		// The login name stored under the 用户名 preference key goes into both the request body and
		// the header map.
		startTypeThread(PublicUtil.getInstance().readPreferences(cusTypeSelectActivity, "用户名"));
	}
	private void startTypeThread(String loginName) {
		//1.提交参数
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("loginName", loginName);
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		list.add(map);
		// Index 0 must be the body and index 1 the headers; doInBackground reads them by position.
		list.add(HttpClient.getInstance().getHeadMap(loginName, cusTypeSelectActivity));
		//2.启动线程
		new startTypeTask().execute(list);
		//公共dialog
		ShowDialogUtil.showDialog(cusTypeSelectActivity, "加载中,请稍等...");
		
	}
	class startTypeTask extends AsyncTask<List<Map<String,Object>>, Integer, Map<String,Object>>{

		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			String nowUrl=PublicUtil.getInstance().getNowUrl(cusTypeSelectActivity, AllApplication.GET_CUSTYPEINFO_URL);
			return HttpClient.getInstance().getHttpClientBlackText(nowUrl, params[0].get(0), params[0].get(1));
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			if (null!=result) {
				String code=(String) result.get("code");
				try {
					if("0".equals(code)){
						// JSONObject wraps the reply map. getJSONArray throws JSONException if
						// item is missing or is not an array, which lands in the catch below and
						// shows the timeout toast.
						JSONObject jsonObject=new JSONObject(result);
						JSONArray jsonArray=jsonObject.getJSONArray("item");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json=(JSONObject) jsonArray.opt(i);
								Gson gson=new Gson();
								CustomerType farmer = gson.fromJson(json.toString(), CustomerType.class);
								// Items are appended, not replaced; the list is filled once
								// because only the constructor sends a request.
								types.add(farmer);
							}
						// The refresh runs once, after every item has been added.
						cusTypeAdapter.update(types);
					}else if("1000".equals(code)){
						// Code "1000" goes to the session-timeout handler; any other code shows
						// the server's message.
						SysApplication.getInstance().sessionTimeOut(cusTypeSelectActivity, (String) result.get("message"));
					}else {
						ShowToast.showbuttonToastShort(cusTypeSelectActivity, (String) result.get("message"));
					}
				} catch (JSONException e) {
					ShowToast.showbuttonToastShort(cusTypeSelectActivity, "网络超时，请检测网络环境");
					e.printStackTrace();
				}
			}else {
				ShowToast.showbuttonToastShort(cusTypeSelectActivity, "网络超时，请检测网络环境");
			}
			super.onPostExecute(result);
		}
		
	}
	class TypeItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Both extras come from the row at the tapped position. RESULT_OK tells the caller the
			// pair is set before finish closes the screen.
			intent.putExtra("cusTypeName", types.get(position).getCusTypeName());
			intent.putExtra("cusTypeId", types.get(position).getCusTypeId());
			cusTypeSelectActivity.setResult(Activity.RESULT_OK, intent);
			cusTypeSelectActivity.finish();
		}
		
	}
}
