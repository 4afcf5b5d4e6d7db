/*
 * Handles the dialog's buttons: cancel dismisses it, and confirm submits the end of the record,
 * but only if the Bundle says a location was obtained. The submission reads coordinates, address
 * and record id from the dialog's Bundle and the report text from its value view, then sends them
 * with headers built for the stored user name. On success it opens TravelEndDetailActivity for the
 * same id, dismisses the dialog and finishes the host activity. A TextWatcher class computes how
 * many of 255 characters remain.
 */
package com.zendetro.wqzs.logic.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralDialog;
import com.zendetro.base.view.GeneralDialogLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.travel.TravelEndDetailActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelEndDailogLogic extends GeneralDialogLogic {

	private TravelEndDailog travelEndDailog;
	private Activity activity;
	/**
	 * Remaining character count last computed by ExtraTextWatcher; it goes negative once the
	 * trimmed text is longer than 255 characters.
	 */
	private int lastCount;

	public TravelEndDailogLogic(GeneralDialog generalDialog,
			Context context) {
		super(generalDialog,context);
		// The context must be an Activity, since it is used for toasts, the progress dialog,
		// starting the next screen and finish().
		activity = (Activity)context;
		travelEndDailog = (TravelEndDailog) generalDialog;
		// Both views share one listener class and are told apart by view id in onClick.
		travelEndDailog.getCanelTv().setOnClickListener(new travelOnClickListener());
		travelEndDailog.getRealTv().setOnClickListener(new travelOnClickListener());

	}

	

	/**
	 * 显示剩余可输入字数（上限255字）
	 */
	class ExtraTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String inputTxt = s.toString().trim();
			int lenth = inputTxt.length();
			// Counts the trimmed text: 250 characters give "5字", while 260 give "-5字" and turn the
			// value text red.
			lastCount = 255 - lenth;
			String countStr = String.valueOf(lastCount) + "字";
			if (lastCount < 0) {
				travelEndDailog.getValueTv().setTextColor(getResources().getColor(R.color.red));
			}

			travelEndDailog.getNumbercountTv().setText(countStr);

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	class travelOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.canel) {
				travelEndDailog.dismiss();
			} else if (id == R.id.real) {
				
				// Bundle.getBoolean returns false when locationflag is absent, so a missing flag
				// blocks submission and shows a prompt to locate first.
				Boolean flag = travelEndDailog.getBundle().getBoolean("locationflag");
				if(flag){
					startTask();
				}else{
					ShowToast.showToastShort(activity,"请定位当前位置");
				}
				
				
			}
		}

	}

	public void startTask() {
		Map<String, Object> map = new HashMap<String, Object>();

		String username = PublicUtil.getInstance().readPreferences(
				activity, "用户名");
	
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();

		String longitude = travelEndDailog.getBundle().getString("longitude");
		String latitude = travelEndDailog.getBundle().getString("latitude");
		// The address is read under the key "adress", so the Bundle must use that exact key.
		String address = travelEndDailog.getBundle().getString("adress");
		String id = travelEndDailog.getBundle().getString("id");
		
		
		String value = travelEndDailog.getValueTv().getText().toString();


		map.put("recordId", id);
		// recordStatus "0" and opType "2" are fixed values sent with every request from this
		// dialog.
		map.put("recordStatus", "0");
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("address", address);
		map.put("travelReport", value);
		map.put("opType", "2");

		param.add(map);
		param.add(HttpClient.getInstance().getHeadMap(username,
				activity));
		searchTask(param);

	}

	/**
	 * Shows the submitting dialog first; StartTask closes it in onPostExecute.
	 */
	public void searchTask(List<Map<String, Object>> param) {
		ShowDialogUtil.showDialog(activity, "数据提交中....");
		new StartTask().execute(param);
	}

	class StartTask extends
			AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {

			String url = PublicUtil.getInstance().getNowUrl(
					activity, AllApplication.TRAVEL_END_URL);
			return HttpClient.getInstance().getHttpClientBlackText(url,
					params[0].get(0), params[0].get(1));
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			// Code "1000" goes to the session-timeout handler, other codes after "0" give no
			// message, and a null result is reported as a network timeout.
			if (null != result) {
				String code1 = (String) result.get("code");
				String message = (String) result.get("message");

				if ("0".equals(code1)) {
					ShowToast.showbuttonToastShort(activity,
							message);
					
					
					
					
					// startActivity runs before dismiss and finish, while the host activity is
					// still running, and passes on the same id from the Bundle.
					Intent an = new Intent(activity,TravelEndDetailActivity.class);
					an.putExtra("id", travelEndDailog.getBundle().getString("id"));
					activity.startActivity(an);
					travelEndDailog.dismiss();
					activity.finish();
				} else if ("1000".equals(code1)) {
					SysApplication.getInstance().sessionTimeOut(
							activity,
							(String) result.get("message"));
				} 
			} else {
				ShowToast.showbuttonToastShort(activity,
						"网络超时，请检测网络环境");
			}
			super.onPostExecute(result);
		}
	}
}
