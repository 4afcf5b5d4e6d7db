/*
 * Loads the customer area list for the area picker screen and shows it in the activity's list
 * view. Construction fires one background request right away. startAreaThread builds the body and
 * header maps, the AsyncTask posts them to a URL chosen from the launching intent, and
 * onPostExecute reads the reply code. On success it hands the parsed areas to fillData, and the
 * parsed list stays in the areas field.
 */
package com.zendetro.wqzs.logic.customer;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.activity.customer.CustomerAreaAdapter;
import com.zendetro.wqzs.activity.customer.CustomerAreaSelectActivity;
import com.zendetro.wqzs.bean.customer.CustomerArea;
import com.zendetro.wqzs.bean.customer.CustomerAreaParser;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CustomerAreaSelectActivityLogic extends GeneralFragmentActivityLogic{
	private CustomerAreaSelectActivity areaActivity;
	private List<CustomerArea> areas;
	
	public CustomerAreaSelectActivityLogic(GeneralFragmentActivity activity) {
		super(activity);
		areaActivity = (CustomerAreaSelectActivity)activity;
		// The request is sent during construction; there is no separate start call.
		startAreaThread();
	}
	private void startAreaThread() {
		//1.提交参数
		Map<String,Object> map=new HashMap<String,Object>();
		
		String loginName=PublicUtil.getInstance().readPreferences(areaActivity, "用户名");
		map.put("loginName", loginName);
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		// Order matters: index 0 is the request body and index 1 the header map, and
		// doInBackground reads them by these positions.
		list.add(map);
		list.add(HttpClient.getInstance().getHeadMap(loginName, areaActivity));
		//2.启动线程
		new startAreaTask().execute(list);
		//公共dialog
		ShowDialogUtil.showDialog(areaActivity, "加载中,请稍等...");
		
	}
	
	class startAreaTask extends AsyncTask<List<Map<String,Object>>, Integer, Map<String,Object>>{

		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			// An "action" extra on the launching intent overrides the default area URL; a missing
			// or empty extra falls back to GET_AREAINFO_URL.
			String action = TextUtils.isEmpty(areaActivity.getIntent().getStringExtra("action")) 
					? AllApplication.GET_AREAINFO_URL 
					: areaActivity.getIntent().getStringExtra("action");
			String nowUrl=PublicUtil.getInstance().getNowUrl(areaActivity,action);
			return HttpClient.getInstance().getHttpClientBlackText(nowUrl, params[0].get(0), params[0].get(1));
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			if (null!=result) {
				// String.valueOf turns a missing code into the text "null", which matches neither
				// known code and falls through to the message toast branch.
				String code=String.valueOf(result.get("code"));
				if("0".equals(code)){
					Log.e("area",result.get("item").toString());
					try {
						areas = CustomerAreaParser.parseAreaInfos(result.get("item").toString());
						fillData(areas);
					} catch (JSONException e) {
						ShowToast.showbuttonToastShort(areaActivity, "网络超时，请检测网络环境");
						e.printStackTrace();
					}
				}else if("1000".equals(code)){
					// Code "1000" goes to the session-timeout handler together with the server's
					// message.
					SysApplication.getInstance().sessionTimeOut(areaActivity, (String) result.get("message"));
				}else {
					ShowToast.showbuttonToastShort(areaActivity, (String) result.get("message"));
				}
			}else {
				ShowToast.showbuttonToastShort(areaActivity, "网络超时，请检测网络环境");
			}
			super.onPostExecute(result);
		}
		
	}
	private void fillData(List<CustomerArea> areas2) {
		// The adapter is built from the areas field, which is assigned just before this call.
		CustomerAreaAdapter adapter = new CustomerAreaAdapter(areaActivity, areas);
		areaActivity.getAreaLv().setAdapter(adapter);
	}

}
